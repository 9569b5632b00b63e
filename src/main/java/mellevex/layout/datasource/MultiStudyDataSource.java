package mellevex.layout.datasource;

import mellevex.imsession.IMSession;
import mellevex.jsputil.StudyFinder;
import mellevex.layout.datasource.pointer.FieldPointer;
import mellevex.tables.Result;

/**
 * Several studies edited together; a field's value is the one they all share, else empty.
 */
public class MultiStudyDataSource extends StudyDataSource {

  /**
   * studyUIDs is a ";" list.
   */
  public MultiStudyDataSource(IMSession session, String studyUIDs) {
    super(session, studyUIDs);
  }

  public String getValue(FieldPointer field) {
    String shared = null;
    Result result = StudyFinder.getWorklistResultSYUI(m_studyUID, new String[] { field.m_sfieldID });
    while (result.next()) {
      String value = result.getValue(field.m_sfieldID);
      value = value == null ? "" : value;
      if (shared != null && !shared.equals(value)) {
        return "";
      }
      shared = value;
    }
    return shared == null ? "" : shared;
  }
}
