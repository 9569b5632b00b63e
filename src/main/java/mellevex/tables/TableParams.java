/*
 * Holds a query's selection for SQLResult, which reads it on each execute; the filters are read
 * only once, when a SQLResult is built.
 */
package mellevex.tables;

import java.util.Properties;

/**
 * What a query selects: fields (null: every column), filters, sort and page size (-1: all rows).
 */
public class TableParams {
  private String[] m_defaultFields;
  private Properties m_filters = new Properties();
  private String[] m_defaultSort;
  /**
   * SQLResult limits rows only when this is above zero, so -1 and 0 both fetch all rows.
   */
  private int m_defaultPageSize = -1;

  public String[] getDefaultFields() {
    return m_defaultFields;
  }

  public void setDefaultFields(String[] fields) {
    m_defaultFields = fields;
  }

  public Properties getFilters() {
    return m_filters;
  }

  public void setFilters(Properties filters) {
    m_filters = filters;
  }

  public String[] getDefaultSort() {
    return m_defaultSort;
  }

  public void setDefaultSort(String[] sort) {
    m_defaultSort = sort;
  }

  public int getDefaultPageSize() {
    return m_defaultPageSize;
  }

  public void setDefaultPageSize(int pageSize) {
    m_defaultPageSize = pageSize;
  }
}
