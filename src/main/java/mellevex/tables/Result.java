package mellevex.tables;

import mellevex.exception.IMException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The rows of one query, run once and held in memory.
 */
public abstract class Result {
  protected List<Map<String, String>> m_rows;
  protected int m_row = -1;

  /**
   * Runs the query and holds its rows.
   */
  public abstract void execute() throws IMException;

  /**
   * Runs the query first if nobody did.
   */
  public boolean next() {
    if (m_rows == null) {
      try {
        execute();
      }
      catch (IMException e) {
        throw new IllegalStateException(e.getMessage(), e);
      }
    }
    return ++m_row < m_rows.size();
  }

  /**
   * Null for a field that the row does not hold.
   */
  public String getValue(String field) {
    return m_rows.get(m_row).get(field);
  }

  public void close() {
    m_rows = Collections.emptyList();
  }
}
