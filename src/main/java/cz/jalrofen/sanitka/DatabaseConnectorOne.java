package cz.jalrofen.sanitka;

import cz.jalrofen.lib.database.ConnectionWrapper;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens its JDBC connection from a stored URL, using the shared database user and password.
 */
final class DatabaseConnectorOne extends ConnectionWrapper {
   private String url;

   DatabaseConnectorOne(String name, String url) throws SQLException {
      // set before super() so that a connect() triggered by the base constructor sees it
      this.url = url;
      super(name);
   }

   public final void connect() throws SQLException {
      // The connection is created on every call, replacing any earlier delegate.
      this.delegate = DriverManager.getConnection(this.url, AppContext.dbUser, AppContext.dbPassword);
   }
}
