package mellevex.exception;

import mellevex.imsession.IMSession;

/**
 * An error to show to the user of the session.
 */
public class IMIfaceException extends IMException {
  protected IMSession m_session;

  public IMIfaceException(IMSession is, String message) {
    super(message);
    m_session = is;
  }
}
