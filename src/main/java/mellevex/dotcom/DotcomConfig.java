package mellevex.dotcom;

import mellevex.jsputil.StudyFinder;
import mellevex.util.Helper;

import java.util.List;

/**
 * The network configuration, read from the settings.
 */
public class DotcomConfig {
  private static final DotcomConfig CONFIG = new DotcomConfig();

  public static DotcomConfig getConfig() {
    return CONFIG;
  }

  /**
   * This device, named by the setting "dotcom.self".
   */
  public static DotcomDevice selfDevice() {
    return new DotcomDevice(Helper.getSetting("dotcom.self"));
  }

  /**
   * A new list on every call, so callers may change it; null when the device has no hubs.
   */
  public List<String> getHubs(String deviceId) {
    return StudyFinder.str2list(Helper.getSetting("dotcom." + deviceId + ".hubs"));
  }
}
