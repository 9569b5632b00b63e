package mellevex.tables;

/**
 * A query's parameters and the field manager that names its table.
 */
public class TableDescriptor {
  private TableParams m_tableParams;
  private FieldManager m_fieldManager;

  public TableParams getTableParams() {
    return m_tableParams;
  }

  public void setTableParams(TableParams tp) {
    m_tableParams = tp;
  }

  public FieldManager getFieldManager() {
    return m_fieldManager;
  }

  public void setFieldManager(FieldManager fm) {
    m_fieldManager = fm;
  }
}
