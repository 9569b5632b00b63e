package mellevex.tables;

import mellevex.exception.IMException;
import mellevex.util.Helper;

/**
 * Runs the query of a result in its own thread.
 */
public class ResultCollectorThread extends Thread {
  private Result m_result;

  public ResultCollectorThread(Result result) {
    m_result = result;
  }

  public void run() {
    try {
      m_result.execute();
    }
    catch (IMException e) {
      Helper.DEBUG("ResultCollectorThread.run", e.getMessage());
      m_result = null;
    }
  }

  /**
   * Null after the query failed.
   */
  public Result getResult() {
    return m_result;
  }
}
