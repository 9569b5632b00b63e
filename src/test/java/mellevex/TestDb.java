package mellevex;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import mellevex.imsession.IMSession;
import mellevex.tables.SQLResult;
import mellevex.util.Helper;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

/**
 * The example's settings and data, on an H2 database in memory.
 */
public class TestDb {
  static {
    System.setProperty("mellevex.settings", "example/mellevex.properties");
    Helper.getSettings().setProperty("db.url", "jdbc:h2:mem:mellevex;DB_CLOSE_DELAY=-1");
    try (Connection c = SQLResult.getConnection()) {
      c.createStatement().execute("RUNSCRIPT FROM 'example/data.sql'");
    }
    catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * A session whose request answers the parameters given as name, value, name, value...
   */
  public static IMSession session(String... parameters) {
    HttpServletRequest request = mock(HttpServletRequest.class);
    for (int i = 0; i < parameters.length; i += 2) {
      when(request.getParameter(parameters[i])).thenReturn(parameters[i + 1]);
    }
    return new IMSession(request);
  }
}
