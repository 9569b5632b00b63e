package mellevex.layout.macro.input;

import mellevex.layout.LayoutPart;
import mellevex.layout.OperatingMode;
import mellevex.layout.datasource.LayoutDataSource;
import mellevex.util.Helper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Selects the value of a field from a range. range="FILE:name" offers the lines of the value-list
 * file name in the folder of the setting "valueLists"; an empty name is the content field's.
 */
public class SelectInputMacro extends GenericDBInputMacro {

  public SelectInputMacro(LayoutPart parent) {
    super(parent);
  }

  public String getHtml(String urlPrefix, OperatingMode mode, LayoutDataSource datahandler,
      String historyId) {
    String value = getValue(datahandler);
    if (isReadOnly(mode, datahandler)) {
      return m_colType.displayText(value);
    }
    String name = datahandler.getFormInputName(m_field);
    String id = m_colType.getInputFocusID(name);
    String file = getProperty("range").substring("FILE:".length());
    StringBuilder html = new StringBuilder("<SELECT id=\"" + id + "\" name=\"" + name + "\">\n");
    try {
      for (String line : Files.readAllLines(Paths.get(Helper.getSetting("valueLists"),
          file.length() > 0 ? file : m_field.m_sfieldID))) {
        String encoded = Helper.htmlEncode(line, false);
        html.append("  <OPTION value=\"" + encoded + "\"" + (line.equals(value) ? " SELECTED" : "") + ">"
            + encoded + "</option>\n");
      }
    }
    catch (IOException e) {
      return Helper.throwable2String(e);
    }
    return html + "</SELECT><script language=javascript>registerInput(\"" + id + "\", \"select\");</script>";
  }
}
