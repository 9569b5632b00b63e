/*
 * Holds the table name that SQLResult puts after FROM; the shared worklist manager is an
 * IMFieldManager whose table is Dcstudy.
 */
package mellevex.imtables;

import mellevex.tables.FieldManager;

/**
 * The field manager of one table.
 */
public class IMBaseFieldManager extends FieldManager {
  /** The worklist's. */
  public static final IMBaseFieldManager DEFAULTFIELDMANAGER = new IMFieldManager("Dcfields", "Dctypes",
      "Dcstudy");

  protected String m_table;

  public IMBaseFieldManager(String table) {
    m_table = table;
  }

  public String getTableName() {
    return m_table;
  }
}
