package mellevex.tables;

/**
 * Describes the fields of a table.
 */
public abstract class FieldManager {

  /**
   * The table that a result reads.
   */
  public abstract String getTableName();
}
