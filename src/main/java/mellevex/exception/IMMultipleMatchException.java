package mellevex.exception;

import mellevex.imsession.IMSession;

/**
 * One identifier matches more than one study.
 */
public class IMMultipleMatchException extends IMIfaceException {

  public IMMultipleMatchException(IMSession is, String message) {
    super(is, message);
  }
}
