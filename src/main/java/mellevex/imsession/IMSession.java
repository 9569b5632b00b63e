package mellevex.imsession;

import javax.servlet.http.HttpServletRequest;

/**
 * The session of one page request.
 */
public class IMSession {
  public HttpServletRequest request;

  public IMSession(HttpServletRequest request) {
    this.request = request;
  }
}
