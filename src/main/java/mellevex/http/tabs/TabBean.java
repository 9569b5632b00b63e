package mellevex.http.tabs;

import mellevex.util.Helper;

/**
 * Which tabs the application offers.
 */
public class TabBean {

  /**
   * True when the setting "archive" is "true".
   */
  public static boolean hasArchive() {
    return "true".equals(Helper.getSetting("archive"));
  }
}
