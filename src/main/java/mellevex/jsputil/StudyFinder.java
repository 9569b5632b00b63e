/*
 * Finds the studies named by the request's ACCN and SYUI parameters, with PAID as an optional
 * filter, by querying the worklist and, when enabled and available, the archives. The static
 * builders each return an unread Result filtered on one identifier and sorted by descending DATE,
 * then ascending SYUI. The constructor captures the raw request values, and the instance methods
 * pass them to those builders. collectStudyLocations runs its queries on parallel threads and
 * merges the rows into StudyLocation entries. collectStudyList returns only study UIDs, and it
 * queries only the worklist.
 */
package mellevex.jsputil;

import mellevex.exception.IMException;
import mellevex.exception.IMIfaceException;
import mellevex.exception.IMMultipleMatchException;
import mellevex.http.tabs.TabBean;
import mellevex.imsession.IMSession;
import mellevex.imtables.ArchivesFieldManager;
import mellevex.imtables.ArchivesResult;
import mellevex.imtables.IMFieldManager;
import mellevex.imtables.RelevantResult;
import mellevex.tables.FieldManager;
import mellevex.tables.Result;
import mellevex.tables.ResultCollectorThread;
import mellevex.tables.SQLResult;
import mellevex.tables.TableDescriptor;
import mellevex.tables.TableParams;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class StudyFinder {

  /**
   * Columns asked of the worklist; AR_FIELDS adds RSRC, which collectStudyLocations reads as the
   * row's source location.
   */
  static final Vector<String> WL_FIELDS = new Vector<String>(Arrays.asList(new String[]
      { "SYUI", "ACCN", "PAID", "DATE", "MODY", "BDYP", "PANM" }));
  static final Vector<String> AR_FIELDS = new Vector<String>(Arrays.asList(new String[]
      { "SYUI", "ACCN", "PAID", "DATE", "MODY", "BDYP", "PANM", "RSRC" }));

  /**
   * WLFM serves both worklist builders, and ARFM_EP is the default for the archive builders;
   * ARFM_AUTO has the same local issuer but autoretrieve mode.
   */
  static final IMFieldManager WLFM = new IMFieldManager("Dcfields", "Dctypes", "Dcstudy");
  static final ArchivesFieldManager ARFM_EP = new ArchivesFieldManager(ArchivesFieldManager.MODE.EP_ARCHIVES,
      ArchivesFieldManager.ISSUER.LOCAL);
  public static final ArchivesFieldManager ARFM_AUTO = new ArchivesFieldManager(
      ArchivesFieldManager.MODE.AUTORETRIEVES, ArchivesFieldManager.ISSUER.LOCAL);
  /**
   * The accession and UID strings are raw ';'-separated request values, and the constructor
   * ensures they are not both null; the two lists stay null until collectStudyLocations runs with
   * StudyIdentifier.REQUEST.
   */
  IMSession m_is;
  boolean m_searchWorklist, m_searchArchive;
  String m_accessionNumbers, m_studyUids, m_patientId;
  Collection<String> m_accessionNumberList, m_studyUIDList;

  /**
   * When getRelevFields returns null, the columns come back in their given order; otherwise a
   * HashSet merges the two lists, so duplicates collapse and the order is lost. For example,
   * {SYUI, ACCN} plus {ACCN, X} gives three names in an unspecified order.
   */
  private static String[] addRelevFields(Collection<String> fields) {
    String[] rf = RelevantResult.getRelevFields();
    if (rf == null) {
      return fields.toArray(new String[fields.size()]);
    }
    else {
      HashSet<String> cols = new HashSet<String>(fields);
      for (String s : rf) {
        cols.add(s);
      }
      return cols.toArray(new String[cols.size()]);
    }
  }

  public static Result getWorklistResultACCN(String value, String paid) {
    return getWorklistResultACCN(value, paid, addRelevFields(WL_FIELDS));
  }

  /**
   * The value is passed unchanged, so a ';'-joined list reaches the ACCN filter as one string.
   * FLDR is set to two literal quote characters and STDE to "no", and PAID is added only when it
   * is non-null, so a null paid leaves the patient unconstrained.
   */
  public static Result getWorklistResultACCN(String value, String paid, String[] fields) {
    TableDescriptor td = new TableDescriptor();
    TableParams tp = new TableParams();
    tp.setDefaultFields(fields);
    Properties filters = new Properties();
    filters.setProperty("ACCN", value);
    filters.setProperty("FLDR", "\"\"");
    filters.setProperty("STDE", "no");
    if (paid != null) {
      filters.setProperty("PAID", paid);
    }
    tp.setFilters(filters);
    tp.setDefaultSort(new String[] { "d_DATE", "a_SYUI" });
    tp.setDefaultPageSize(-1);
    td.setTableParams(tp);
    td.setFieldManager(WLFM);
    return new SQLResult(td);
  }

  public static Result getWorklistResultSYUI(String value) {
    return getWorklistResultSYUI(value, addRelevFields(WL_FIELDS));
  }

  /**
   * Same query as the accession form but keyed on SYUI, with no FLDR or PAID filter.
   */
  public static Result getWorklistResultSYUI(String value, String[] fields) {
    TableDescriptor td = new TableDescriptor();
    TableParams tp = new TableParams();
    tp.setDefaultFields(fields);
    Properties filters = new Properties();
    filters.setProperty("SYUI", value);
    filters.setProperty("STDE", "no");
    tp.setFilters(filters);
    tp.setDefaultSort(new String[] { "d_DATE", "a_SYUI" });
    tp.setDefaultPageSize(-1);
    td.setTableParams(tp);
    td.setFieldManager(WLFM);
    return new SQLResult(td);
  }

  public static Result getArchiveResultACCN(String value, String paid) throws IMException {
    return getArchiveResultACCN(value, paid, addRelevFields(AR_FIELDS), ARFM_EP);
  }

  /**
   * Unlike the worklist form, this sets no FLDR or STDE filter, and it reads through the given
   * field manager into an ArchivesResult.
   */
  public static Result getArchiveResultACCN(String value, String paid, String[] fields, FieldManager fm)
      throws IMException {
    TableDescriptor td = new TableDescriptor();
    TableParams tp = new TableParams();
    tp.setDefaultFields(fields);
    Properties filters = new Properties();
    filters.setProperty("ACCN", value);
    if (paid != null) {
      filters.setProperty("PAID", paid);
    }
    tp.setFilters(filters);
    tp.setDefaultSort(new String[] { "d_DATE", "a_SYUI" });
    tp.setDefaultPageSize(-1);
    td.setTableParams(tp);
    td.setFieldManager(fm);
    return new ArchivesResult(td, null);
  }

  public static Result getArchiveResultSYUI(String value) throws IMException {
    return getArchiveResultSYUI(value, addRelevFields(AR_FIELDS), ARFM_EP);
  }

  public static Result getArchiveResultSYUI(String value, String[] fields, FieldManager fm) throws IMException {
    TableDescriptor td = new TableDescriptor();
    TableParams tp = new TableParams();
    tp.setDefaultFields(fields);
    Properties filters = new Properties();
    filters.setProperty("SYUI", value);
    tp.setFilters(filters);
    tp.setDefaultSort(new String[] { "d_DATE", "a_SYUI" });
    tp.setDefaultPageSize(-1);
    td.setTableParams(tp);
    td.setFieldManager(fm);
    return new ArchivesResult(td, null);
  }

  /**
   * Archive search needs both the caller's flag and TabBean.hasArchive(). PAID is optional, but a
   * request lacking both ACCN and SYUI is rejected here.
   */
  public StudyFinder(IMSession is, boolean searchWorklist, boolean searchArchive)
      throws IMIfaceException {
    m_searchWorklist = searchWorklist;
    m_searchArchive = searchArchive && TabBean.hasArchive();
    m_is = is;
    m_accessionNumbers = is.request.getParameter("ACCN");
    m_studyUids = is.request.getParameter("SYUI");
    m_patientId = is.request.getParameter("PAID");
    if (m_accessionNumbers == null && m_studyUids == null) {
      throw new IMIfaceException(is, "Missing Parameter.");
    }
    m_accessionNumberList = null;
    m_studyUIDList = null;
  }

  /**
   * StringTokenizer drops empty tokens, so "a;;b;" gives [a, b], "" gives an empty vector and null
   * stays null.
   */
  public static Vector<String> str2list(String s) {
    if (s == null) {
      return null;
    }
    Vector<String> v = new Vector<String>();
    for (StringTokenizer st = new StringTokenizer(s, ";"); st.hasMoreTokens();) {
      v.add(st.nextToken());
    }
    return v;
  }

  public Collection<String> getAccessionNumberList() {
    return m_accessionNumberList;
  }

  public Collection<String> getStudyUIDList() {
    return m_studyUIDList;
  }

  public HashMap<String, StudyLocation> collectStudyLocations(StudyIdentifier identifier, boolean withPriorInfo)
      throws IMIfaceException {

    // At most four queries are built: worklist and archive for each of the SYUI and ACCN values.
    Vector<ResultCollectorThread> threads = new Vector<ResultCollectorThread>(4);
    try {
      if (m_studyUids != null) {
        // get information from Worklist...
        if (m_searchWorklist) {
          Result result = getWorklistResultSYUI(m_studyUids);
          if (result != null) {
            threads.add(new ResultCollectorThread(result));
          }
        }
        if (m_searchArchive) {
          // get information from Archives...
          Result result = getArchiveResultSYUI(m_studyUids);
          if (result != null) {
            threads.add(new ResultCollectorThread(result));
          }
        }
      }
      if (m_accessionNumbers != null) {
        // get information from Worklist...
        if (m_searchWorklist) {
          Result result = getWorklistResultACCN(m_accessionNumbers, m_patientId);
          if (result != null) {
            threads.add(new ResultCollectorThread(result));
          }
        }
        if (m_searchArchive) {
          // get information from Archives...
          Result result = getArchiveResultACCN(m_accessionNumbers, m_patientId);
          if (result != null) {
            threads.add(new ResultCollectorThread(result));
          }
        }
      }
    }
    catch (IMException e) {
      throw new IMIfaceException(m_is, "An error occurred while collecting study information");
    }

    // get all the information...
    for (ResultCollectorThread t : threads) {
      t.start();
    }

    HashMap<String, StudyLocation> retval = new HashMap<String, StudyLocation>();
    boolean hasError = false;

    // The lists are rebuilt only for REQUEST keys; otherwise they keep whatever an earlier call
    // left.
    if (identifier == StudyIdentifier.REQUEST) {
      m_accessionNumberList = str2list(m_accessionNumbers);
      m_studyUIDList = str2list(m_studyUids);
    }

    for (ResultCollectorThread t : threads) {
      try {
        t.join();
        Result result = t.getResult();
        // A null result marks failure, but the remaining threads are still joined and read; the
        // exception comes only at the end, and the partly filled map is then dropped.
        if (result == null) {
          hasError = true;
          continue;
        }
        while (result.next()) {
          String studyUID = result.getValue("SYUI");
          String accession = result.getValue("ACCN");
          String source = result.getValue("RSRC");
          String patientName = result.getValue("PANM");
          // With REQUEST keys, a row whose accession was requested is keyed "ACCN:"+accession, and
          // any other row "SYUI:"+uid. For example, a request with ACCN=A1 and rows for A1/1.2
          // from both worklist and archive give one "ACCN:A1" entry whose second row adds its RSRC
          // as a location.
          String key = studyUID;
          if (identifier == StudyIdentifier.REQUEST) {
            if (m_accessionNumberList != null && m_accessionNumberList.contains(accession)) {
              key = "ACCN:" + accession;
            }
            else {
              key = "SYUI:" + studyUID;
            }
          }
          StudyLocation entry = retval.get(key);
          if (entry == null) {
            entry = new StudyLocation(studyUID, accession, source, patientName);
            retval.put(key, entry);
          }
          else {
            entry.addLocation(source);
          }
          // Prior info is added for every row, including the one that created the entry.
          if (withPriorInfo) {
            entry.addPriorInfo(RelevantResult.createRelevFilter(result), RelevantResult
              .createRelevValues(result));
          }
        }
        result.close();
      }
      catch (InterruptedException e) {
        hasError = true;
      }
    }
    if (hasError) {
      throw new IMIfaceException(m_is, "An error occurred while collecting study information");
    }
    return retval;
  }

  /**
   * The result keeps the SYUI matches first and then the accession matches, with no de-duplication
   * between the two parts. m_searchWorklist and m_searchArchive play no part here.
   */
  public Vector<String> collectStudyList(boolean failOnMultipleMatch, boolean ignoreSYUI)
      throws IMMultipleMatchException {
    Vector<String> retval = new Vector<String>();
    if (m_studyUids != null) {
      // identify matching SYUIs...
      if (ignoreSYUI) {
        Result result = StudyFinder.getWorklistResultSYUI(m_studyUids);
        if (result != null) {
          while (result.next()) {
            String syui = result.getValue("SYUI");
            if (syui != null) {
              retval.add(syui);
            }
          }
          result.close();
        }
      }
      else {
        for (StringTokenizer st = new StringTokenizer(m_studyUids, ";"); st.hasMoreTokens();) {
          retval.add(st.nextToken());
        }
      }
    }

    if (m_accessionNumbers != null) {
      LinkedHashMap<String, Vector<String>> accMap = new LinkedHashMap<String, Vector<String>>();
      // identify matching SYUIs...
      Result result = StudyFinder.getWorklistResultACCN(m_accessionNumbers, m_patientId);
      if (result != null) {
        // initialize empty vectors...
        for (StringTokenizer st = new StringTokenizer(m_accessionNumbers, ";"); st.hasMoreTokens();) {
          accMap.put(st.nextToken(), new Vector<String>());
        }

        // collect values...
        while (result.next()) {
          String syui = result.getValue("SYUI");
          String accession = result.getValue("ACCN");
          if (accession == null || syui == null) {
            continue;
          }
          Vector<String> v = accMap.get(accession);
          if (v == null) {
            v = new Vector<String>();
            accMap.put(accession, v);
          }
          // A second UID for the same accession closes the result before throwing when
          // failOnMultipleMatch is set.
          if (failOnMultipleMatch && !v.isEmpty()) {
            result.close();
            throw new IMMultipleMatchException(m_is,
                "There are more than one studies for accession number " + accession);
          }
          v.add(syui);
        }
        result.close();
        for (Vector<String> v : accMap.values()) {
          for (String s : v) {
            retval.add(s);
          }
        }
      }
    }
    return retval;
  }
}
