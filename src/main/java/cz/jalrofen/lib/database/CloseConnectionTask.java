/*
 * Closes the database's current connection as a TimeoutTask, which close runs through
 * callWithTimeout, ignoring any failure.
 */
package cz.jalrofen.lib.database;

import cz.jalrofen.lib.i.TimeoutTask;
import java.sql.SQLException;

final class CloseConnectionTask extends TimeoutTask {
  private AbstractDatabase database;

  CloseConnectionTask(AbstractDatabase database) {
    super();
    this.database = database;
  }

  @Override
  public final Object call() throws SQLException {
    database.connection.close();
    return null;
  }
}
