package mellevex.imtables;

import mellevex.exception.IMException;
import mellevex.tables.SQLResult;
import mellevex.tables.TableDescriptor;

import java.util.Collection;

/**
 * A query on the archive table of an ArchivesFieldManager.
 */
public class ArchivesResult extends SQLResult {

  /**
   * archives limits the archives (RSRC) searched; null searches all.
   */
  public ArchivesResult(TableDescriptor td, Collection<String> archives) throws IMException {
    super(td);
    if (!(td.getFieldManager() instanceof ArchivesFieldManager)) {
      throw new IMException("An archive result needs an ArchivesFieldManager");
    }
    if (archives != null) {
      m_filters.setProperty("RSRC", String.join(";", archives));
    }
  }
}
