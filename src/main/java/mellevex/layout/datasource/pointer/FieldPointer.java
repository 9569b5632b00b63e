package mellevex.layout.datasource.pointer;

import mellevex.layout.LayoutPart;

/**
 * Points a layout part at a database field.
 */
public class FieldPointer {
  public LayoutPart m_part;
  public String m_sfieldID;

  public FieldPointer(LayoutPart part, String fieldID) {
    m_part = part;
    m_sfieldID = fieldID;
  }

  public FieldPointer(FieldPointer other) {
    this(other.m_part, other.m_sfieldID);
  }
}
