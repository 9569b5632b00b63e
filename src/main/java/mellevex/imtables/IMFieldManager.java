package mellevex.imtables;

/**
 * The field manager of a study table. The field and type tables are the application's; the
 * fields are configured in the settings here.
 */
public class IMFieldManager extends IMBaseFieldManager {

  public IMFieldManager(String fieldTable, String typeTable, String table) {
    super(table);
  }
}
