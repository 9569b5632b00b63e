package mellevex.dotcom;

import mellevex.util.Helper;

/**
 * A device of the network, configured by the settings "dotcom.&lt;ID&gt;.*".
 */
public class DotcomDevice {
  private String m_id;

  public DotcomDevice(String id) {
    m_id = id;
  }

  public String getId() {
    return m_id;
  }

  public boolean isDbOnly() {
    return "true".equals(Helper.getSetting("dotcom." + m_id + ".dbOnly"));
  }
}
