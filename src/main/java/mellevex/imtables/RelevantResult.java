package mellevex.imtables;

import mellevex.jsputil.StudyFinder;
import mellevex.tables.Result;
import mellevex.util.Helper;

import java.util.Properties;
import java.util.Vector;

/**
 * The relevant fields (setting "relevantFields"): a study's values of them find its relevant
 * priors.
 */
public class RelevantResult {

  /**
   * Null when the setting is absent.
   */
  public static String[] getRelevFields() {
    Vector<String> fields = StudyFinder.str2list(Helper.getSetting("relevantFields"));
    return fields == null ? null : fields.toArray(new String[fields.size()]);
  }

  /**
   * The current row's values of the relevant fields, as a filter; null values are left out.
   */
  public static Properties createRelevFilter(Result result) {
    Properties filter = new Properties();
    String[] fields = getRelevFields();
    String[] values = createRelevValues(result);
    for (int i = 0; i < values.length; i++) {
      if (values[i] != null) {
        filter.setProperty(fields[i], values[i]);
      }
    }
    return filter;
  }

  /**
   * The current row's values of the relevant fields, in getRelevFields() order.
   */
  public static String[] createRelevValues(Result result) {
    String[] fields = getRelevFields();
    if (fields == null) {
      return new String[0];
    }
    String[] values = new String[fields.length];
    for (int i = 0; i < fields.length; i++) {
      values[i] = result.getValue(fields[i]);
    }
    return values;
  }
}
