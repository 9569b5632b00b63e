package mellevex.layout.macro.input;

import mellevex.layout.LayoutPart;
import mellevex.layout.datasource.DBLayoutDataSource;
import mellevex.layout.macro.Macro;

/**
 * A macro that renders an input of a form.
 */
public abstract class InputMacro extends Macro {

  public InputMacro(LayoutPart parent) {
    super(parent);
  }

  /**
   * The id of the input that gets the focus, null when there is none.
   */
  public abstract String getFocusID(DBLayoutDataSource datahandler);
}
