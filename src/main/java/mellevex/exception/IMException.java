package mellevex.exception;

/**
 * An error of the application.
 */
public class IMException extends Exception {

  public IMException(String message) {
    super(message);
  }
}
