package mellevex.imtables;

/**
 * The field manager of an archive table: the study columns plus RSRC, the archive that holds the
 * study.
 */
public class ArchivesFieldManager extends IMBaseFieldManager {

  public enum MODE {
    EP_ARCHIVES("Eparchive"), AUTORETRIEVES("Autoretrieve");

    final String m_table;

    MODE(String table) {
      m_table = table;
    }
  }

  public enum ISSUER {
    LOCAL
  }

  public ArchivesFieldManager(MODE mode, ISSUER issuer) {
    super(mode.m_table);
  }
}
