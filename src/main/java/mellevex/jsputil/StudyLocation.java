package mellevex.jsputil;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;

/**
 * Where a study is found: the worklist (a null source) and the archives, each listed once.
 */
public class StudyLocation {
  private String m_studyUID, m_accession, m_patientName;
  private Collection<String> m_locations = new LinkedHashSet<String>();
  private Map<Properties, String[]> m_priorInfo = new LinkedHashMap<Properties, String[]>();

  public StudyLocation(String studyUID, String accession, String source, String patientName) {
    m_studyUID = studyUID;
    m_accession = accession;
    m_patientName = patientName;
    addLocation(source);
  }

  public void addLocation(String source) {
    m_locations.add(source);
  }

  /**
   * The filter and values that find the study's relevant priors; the same filter is kept once.
   */
  public void addPriorInfo(Properties filter, String[] values) {
    m_priorInfo.putIfAbsent(filter, values);
  }

  public String getStudyUID() {
    return m_studyUID;
  }

  public String getAccessionNumber() {
    return m_accession;
  }

  public String getPatientName() {
    return m_patientName;
  }

  public Collection<String> getLocations() {
    return m_locations;
  }

  public Map<Properties, String[]> getPriorInfo() {
    return m_priorInfo;
  }
}
