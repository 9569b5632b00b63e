package mellevex.layout.datasource;

import mellevex.imsession.IMSession;
import mellevex.jsputil.StudyFinder;

import java.util.Properties;

/**
 * The worklist row of one study.
 */
public class StudyDataSource extends DBLayoutDataSource {
  protected String m_studyUID;
  private Properties m_extraPars = new Properties();

  public StudyDataSource(IMSession session, String studyUID) {
    super(session, StudyFinder.getWorklistResultSYUI(studyUID, null));
    m_studyUID = studyUID;
  }

  /**
   * The input options shared by every field of the study's form; the caller may change them.
   */
  public Properties getExtraPars() {
    return m_extraPars;
  }
}
