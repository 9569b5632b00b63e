/*
 * Tests StudyFinder and SQLResult against the in-memory example database that TestDb loads. The
 * tests cover building study locations keyed by accession or study UID, listing study UIDs, the
 * worklist and archive lookups, and SQLResult's filter, sort and page-size handling. Each finder
 * is built from a mocked request whose ACCN or SYUI parameter holds values separated by
 * semicolons. A test that changes a setting restores it in finally, because Helper keeps a single
 * Properties object for the whole JVM.
 */
package mellevex.jsputil;

import static mellevex.TestDb.session;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import mellevex.exception.IMIfaceException;
import mellevex.exception.IMMultipleMatchException;
import mellevex.imtables.IMBaseFieldManager;
import mellevex.tables.Result;
import mellevex.tables.SQLResult;
import mellevex.tables.TableDescriptor;
import mellevex.tables.TableParams;
import mellevex.util.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class StudyFinderTest {

  /**
   * Calls next until it returns false and collects one field per row, in row order; this consumes
   * the Result, so each check needs a fresh one.
   */
  static List<String> values(Result result, String field) {
    List<String> values = new ArrayList<String>();
    while (result.next()) {
      values.add(result.getValue(field));
    }
    return values;
  }

  @Test
  void collectsStudyLocations() throws Exception {
    // With StudyIdentifier.REQUEST and an ACCN parameter, each key is "ACCN:" followed by the
    // accession, one key per requested value.
    HashMap<String, StudyLocation> found = new StudyFinder(session("ACCN", "A100;A200"), true, true)
        .collectStudyLocations(StudyIdentifier.REQUEST, true);
    assertEquals(Set.of("ACCN:A100", "ACCN:A200"), found.keySet());
    StudyLocation a100 = found.get("ACCN:A100");
    // Copying the locations into a List makes the assertion check their order: a null entry comes
    // first, then ARCH1 and ARCH2.
    assertEquals(Arrays.asList(null, "ARCH1", "ARCH2"), new ArrayList<String>(a100.getLocations()));
    // A100 has exactly one prior-info entry, and its value array holds P1 and HEAD.
    assertEquals(1, a100.getPriorInfo().size());
    assertArrayEquals(new String[] { "P1", "HEAD" }, a100.getPriorInfo().values().iterator().next());
    assertEquals("1.2.2", found.get("ACCN:A200").getStudyUID());

    // With StudyIdentifier.SYUI the keys are the bare UIDs from the request.
    found = new StudyFinder(session("SYUI", "1.2.4;1.1.9"), true, true)
        .collectStudyLocations(StudyIdentifier.SYUI, false);
    assertEquals(Set.of("1.2.4", "1.1.9"), found.keySet());
    assertEquals(Arrays.asList("ARCH1"), new ArrayList<String>(found.get("1.1.9").getLocations()));
    // The finder is built from an accession but collects by SYUI, so the key is the UID found for
    // A100, which is 1.2.1; this finder gives it only the null location.
    found = new StudyFinder(session("ACCN", "A100"), true, false).collectStudyLocations(StudyIdentifier.SYUI,
        false);
    assertEquals(Arrays.asList((String) null), new ArrayList<String>(found.get("1.2.1").getLocations()));
  }

  @Test
  void failedQueryIsAnIfaceException() {
    // An unknown relevant field makes the lookup query fail, and the test expects that failure to
    // surface as IMIfaceException.
    Helper.getSettings().setProperty("relevantFields", "NOPE");
    try {
      assertThrows(IMIfaceException.class, () -> new StudyFinder(session("SYUI", "1.2.1"), true, true)
          .collectStudyLocations(StudyIdentifier.SYUI, false));
    }
    finally {
      // Sets the value back to PAID;BDYP, because the shared settings object outlives this test.
      Helper.getSettings().setProperty("relevantFields", "PAID;BDYP");
    }
  }

  @Test
  void collectsStudyList() throws Exception {
    StudyFinder accessions = new StudyFinder(session("ACCN", "A200;A100"), true, false);
    // A200 yields two studies and A100 yields one, so three UIDs come back; with the first
    // argument true, the same request throws instead (below).
    assertEquals(List.of("1.2.2", "1.2.3", "1.2.1"), accessions.collectStudyList(false, false));
    // The spy wraps a real Result so that its close call can be verified afterwards.
    Result worklist = spy(StudyFinder.getWorklistResultACCN("A200;A100", null));
    // CALLS_REAL_METHODS keeps every other static method of StudyFinder real, so only this one
    // call returns the spy; closing the MockedStatic ends the stubbing.
    try (MockedStatic<StudyFinder> finder = mockStatic(StudyFinder.class, CALLS_REAL_METHODS)) {
      finder.when(() -> StudyFinder.getWorklistResultACCN("A200;A100", null)).thenReturn(worklist);
      assertThrows(IMMultipleMatchException.class, () -> accessions.collectStudyList(true, false));
    }
    // The finder must close the worklist result even when it throws IMMultipleMatchException.
    verify(worklist).close();
    StudyFinder uids = new StudyFinder(session("SYUI", "1.2.9;1.2.5;1.2.4"), true, false);
    // With the second flag true only 1.2.4 is kept, the UID that the worklist lookup by SYUI
    // returns; with the flag false, all three UIDs come back in request order.
    assertEquals(List.of("1.2.4"), uids.collectStudyList(false, true));
    assertEquals(List.of("1.2.9", "1.2.5", "1.2.4"), uids.collectStudyList(false, false));
  }

  @Test
  void looksUpWorklistAndArchives() throws Exception {
    // A300 lies in a folder, A400 is deleted.
    assertEquals(List.of("1.2.1"), values(StudyFinder.getWorklistResultACCN("A100;A300;A400", null), "SYUI"));
    // The second argument narrows the accession lookup by patient: P2 matches both A200 studies
    // and P1 matches none.
    assertEquals(List.of("1.2.2", "1.2.3"), values(StudyFinder.getWorklistResultACCN("A200", "P2"), "SYUI"));
    assertEquals(List.of(), values(StudyFinder.getWorklistResultACCN("A200", "P1"), "SYUI"));
    assertEquals(List.of("1.2.4"), values(StudyFinder.getWorklistResultSYUI("1.2.4;1.2.5"), "SYUI"));
    assertEquals(List.of("ARCH1", "ARCH2"), values(StudyFinder.getArchiveResultACCN("A100", "P1"), "RSRC"));
    // ARFM_AUTO with only the RSRC column requested finds one source, ARCH2, for 1.1.9.
    assertEquals(List.of("ARCH2"), values(StudyFinder.getArchiveResultSYUI("1.1.9", new String[] { "RSRC" },
        StudyFinder.ARFM_AUTO), "RSRC"));
  }

  @Test
  void missingParameter() {
    // The constructor checks its parameters: a request with neither ACCN nor SYUI fails at once
    // with the text "Missing Parameter.".
    IMIfaceException e = assertThrows(IMIfaceException.class, () -> new StudyFinder(session("PAID", "P1"), true,
        true));
    assertEquals("Missing Parameter.", e.getMessage());
  }

  @Test
  void sqlResultFilterRules() {
    // Builds the table description by hand: filters on FLDR and on a MODY list, with a default
    // sort on a_DATE.
    TableParams tp = new TableParams();
    Properties filters = new Properties();
    filters.setProperty("FLDR", "\"\"");
    filters.setProperty("MODY", "CT;MR;US");
    tp.setFilters(filters);
    tp.setDefaultSort(new String[] { "a_DATE" });
    TableDescriptor td = new TableDescriptor();
    td.setTableParams(tp);
    td.setFieldManager(IMBaseFieldManager.DEFAULTFIELDMANAGER);
    // No fields: every column.
    assertEquals(List.of("30", "ROUTINE", "LOW", "10"), values(new SQLResult(td), "PRIO"));
    // A page size of 2 cuts the four rows down to the first two in a_DATE order, which are 1.2.5
    // and 1.2.3.
    tp.setDefaultPageSize(2);
    assertEquals(List.of("1.2.5", "1.2.3"), values(new SQLResult(td), "SYUI"));
    // The filters Properties object is shared through tp, so changing it affects the next
    // SQLResult; MODY=CT leaves only 1.2.1.
    filters.setProperty("MODY", "CT");
    assertEquals(List.of("1.2.1"), values(new SQLResult(td), "SYUI"));
  }
}
