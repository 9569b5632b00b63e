package mellevex.util;

import java.util.ResourceBundle;

/**
 * The texts of mellevex/messages.properties.
 */
public class LocalizedMessage {
  private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("mellevex.messages");

  /**
   * The key itself when there is no text for it.
   */
  public static String getSimpleMessage(String key) {
    return MESSAGES.containsKey(key) ? MESSAGES.getString(key) : key;
  }
}
