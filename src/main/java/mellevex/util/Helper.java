package mellevex.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The settings and small text helpers. The settings are read once, from the file named by the
 * system property "mellevex.settings", else from the classpath resource "/mellevex.properties".
 */
public class Helper {
  private static final Logger LOG = Logger.getLogger("mellevex");
  private static Properties s_settings;

  public static synchronized Properties getSettings() {
    if (s_settings == null) {
      Properties settings = new Properties();
      String file = System.getProperty("mellevex.settings");
      try (InputStream in = file != null ? new FileInputStream(file)
          : Helper.class.getResourceAsStream("/mellevex.properties")) {
        if (in != null) {
          settings.load(in);
        }
      }
      catch (IOException e) {
        throw new IllegalStateException("Cannot read the settings: " + e.getMessage(), e);
      }
      s_settings = settings;
    }
    return s_settings;
  }

  public static String getSetting(String key) {
    return getSettings().getProperty(key);
  }

  /**
   * Escapes the HTML special characters; with nbsp, spaces become "&amp;nbsp;".
   */
  public static String htmlEncode(String s, boolean nbsp) {
    String encoded = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;");
    return nbsp ? encoded.replace(" ", "&nbsp;") : encoded;
  }

  public static String throwable2String(Throwable t) {
    StringWriter sw = new StringWriter();
    t.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }

  public static void DEBUG(String where, String message) {
    LOG.fine(where + ": " + message);
  }
}
