/*
 * Pings a database by running its pingQuery on a fresh Statement, invoked by validateConnection
 * through TimeoutTask.callWithTimeout. Success sets connected, an exception propagates to the
 * caller, and the result set and statement are closed either way.
 */
package cz.jalrofen.lib.database;

import cz.jalrofen.lib.i.TimeoutTask;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

final class PingTask extends TimeoutTask {
  private AbstractDatabase database;

  PingTask(AbstractDatabase database) {
    super();
    this.database = database;
  }

  @Override
  public final Object call() throws SQLException {
    Statement statement = null;
    ResultSet rs = null;
    try {
      statement = database.connection.createStatement();
      rs = statement.executeQuery(database.pingQuery);
      database.connected = true;
    } finally {
      if (rs != null) {
        rs.close();
      }
      if (statement != null) {
        statement.close();
      }
    }
    return null;
  }
}
