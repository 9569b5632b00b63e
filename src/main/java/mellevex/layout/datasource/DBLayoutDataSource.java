/*
 * Wraps a result positioned on its first row and answers layout fields from it, with form input
 * names and editability taken from the field id.
 */
package mellevex.layout.datasource;

import mellevex.imsession.IMSession;
import mellevex.layout.datasource.pointer.FieldPointer;
import mellevex.tables.Result;
import mellevex.types.IMType;

/**
 * The values of the first row of a result; a field configured readOnly is not editable.
 */
public class DBLayoutDataSource implements LayoutDataSource {
  protected IMSession m_session;
  protected Result m_result;

  public DBLayoutDataSource(IMSession session, Result result) {
    m_session = session;
    // next() runs the query if needed; with no row the result is dropped, so getValue returns
    // null.
    m_result = result.next() ? result : null;
  }

  public String getValue(FieldPointer field) {
    return m_result == null ? null : m_result.getValue(field.m_sfieldID);
  }

  public String getFormInputName(FieldPointer field) {
    return "qi_" + field.m_sfieldID;
  }

  public boolean isEditable(FieldPointer field) {
    return !"true".equals(IMType.getFieldConfProperty(field.m_sfieldID, "readOnly"));
  }

  public IMSession getSession() {
    return m_session;
  }
}
