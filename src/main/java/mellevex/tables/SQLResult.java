/*
 * Builds a SELECT on the descriptor's table from its fields, filters, sort and page size, runs it
 * through JDBC with the settings db.url, db.user and db.password, and keeps every row as a map
 * from column label to string value. Filters are copied at construction, so subclasses such as
 * ArchivesResult may add their own without touching the shared TableParams.
 */
package mellevex.tables;

import mellevex.exception.IMException;
import mellevex.jsputil.StudyFinder;
import mellevex.util.Helper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * A query on the table of the descriptor's field manager. A filter value that is a ";" list
 * matches any of its values, "" (two quotes) an empty or null column.
 */
public class SQLResult extends Result {
  protected TableDescriptor m_td;
  protected Properties m_filters = new Properties();

  public SQLResult(TableDescriptor td) {
    m_td = td;
    m_filters.putAll(td.getTableParams().getFilters());
  }

  public static Connection getConnection() throws SQLException {
    return DriverManager.getConnection(Helper.getSetting("db.url"), Helper.getSetting("db.user"),
        Helper.getSetting("db.password"));
  }

  public void execute() throws IMException {
    TableParams tp = m_td.getTableParams();
    String[] fields = tp.getDefaultFields();
    // WHERE 1=1 lets every filter start with AND; filter keys and sort fields go into the SQL
    // text, while values are bound as parameters.
    StringBuilder sql = new StringBuilder("SELECT " + (fields == null ? "*" : String.join(", ", fields))
        + " FROM " + m_td.getFieldManager().getTableName() + " WHERE 1=1");
    Vector<String> values = new Vector<String>();
    for (String key : m_filters.stringPropertyNames()) {
      String value = m_filters.getProperty(key);
      if ("\"\"".equals(value)) {
        sql.append(" AND (" + key + " IS NULL OR " + key + " = '')");
      }
      else {
        Vector<String> list = StudyFinder.str2list(value);
        // A value A;B gives KEY IN (?, ?) and queues A then B, so parameters match placeholders in
        // order.
        sql.append(" AND " + key + " IN (" + String.join(", ", Collections.nCopies(list.size(), "?")) + ")");
        values.addAll(list);
      }
    }
    if (tp.getDefaultSort() != null) {
      String separator = " ORDER BY ";
      for (String s : tp.getDefaultSort()) {
        // The first two characters are a prefix: d_DATE sorts DATE DESC, any other prefix
        // ascending.
        sql.append(separator + s.substring(2) + (s.startsWith("d_") ? " DESC" : " ASC"));
        separator = ", ";
      }
    }
    try (Connection c = getConnection(); PreparedStatement ps = c.prepareStatement(sql.toString())) {
      for (int i = 0; i < values.size(); i++) {
        ps.setString(i + 1, values.get(i));
      }
      if (tp.getDefaultPageSize() > 0) {
        ps.setMaxRows(tp.getDefaultPageSize());
      }
      ResultSet rs = ps.executeQuery();
      ResultSetMetaData md = rs.getMetaData();
      List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
      while (rs.next()) {
        Map<String, String> row = new HashMap<String, String>();
        for (int i = 1; i <= md.getColumnCount(); i++) {
          row.put(md.getColumnLabel(i), rs.getString(i));
        }
        rows.add(row);
      }
      // m_rows is set only after all rows are read; on failure it stays null and the IMException
      // carries the SQL.
      m_rows = rows;
    }
    catch (SQLException e) {
      throw new IMException("The query \"" + sql + "\" failed: " + e.getMessage());
    }
  }
}
