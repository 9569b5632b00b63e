package mellevex.layout.datasource;

import mellevex.imsession.IMSession;
import mellevex.layout.datasource.pointer.FieldPointer;

/**
 * The values that a layout shows and the names of its form inputs.
 */
public interface LayoutDataSource {

  String getValue(FieldPointer field);

  String getFormInputName(FieldPointer field);

  boolean isEditable(FieldPointer field);

  IMSession getSession();
}
