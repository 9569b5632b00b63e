package mellevex.layout;

import mellevex.exception.IMException;
import mellevex.layout.datasource.LayoutDataSource;
import mellevex.types.IMType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A part of a page layout, configured by its properties.
 */
public abstract class LayoutPart {
  protected static final OperatingMode EDITING = OperatingMode.EDITING;

  private static final Map<String, Properties> RENDERSTUFF = Collections
      .synchronizedMap(new HashMap<String, Properties>());

  protected LayoutPart m_parent;
  protected Properties m_properties = new Properties();

  public LayoutPart(LayoutPart parent) {
    m_parent = parent;
  }

  public String getProperty(String key) {
    return m_properties.getProperty(key);
  }

  public void setProperty(String key, String value) {
    m_properties.setProperty(key, value);
  }

  public String getID() {
    return getProperty("id");
  }

  public String getStyleClass(OperatingMode mode) {
    return m_properties.getProperty("class", "");
  }

  /**
   * The field's configured name, else its colid.
   */
  public String getFieldUIName(String colid) {
    return IMType.getFieldConfProperty(colid, "name", colid);
  }

  /**
   * What the page keeps for one history id, e.g. "isNew" for a new record.
   */
  public Properties getRenderStuff(String historyId) {
    return RENDERSTUFF.computeIfAbsent(historyId, k -> new Properties());
  }

  public abstract void checkProperties() throws IMException;

  public abstract void init() throws IMException;

  public abstract String getHtml(String urlPrefix, OperatingMode mode, LayoutDataSource datasource,
      String historyId);
}
