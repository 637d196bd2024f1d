package cz.jalrofen.sanitka;

import cz.jalrofen.lib.database.ConnectionWrapper;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens its JDBC connection from a stored URL, using the shared database user and password.
 */
final class DatabaseConnectorTwo extends ConnectionWrapper {
   private String url;

   DatabaseConnectorTwo(String name, String url) throws SQLException {
      // the base constructor already calls connect(), so the URL goes ahead of it through nextUrl
      super(withUrl(name, url));
      this.url = url;
   }

   private static String nextUrl;

   private static String withUrl(String name, String url) {
      nextUrl = url;
      return name;
   }

   public final void connect() throws SQLException {
      // The connection is created on every call, replacing any earlier delegate.
      this.delegate = DriverManager.getConnection(this.url != null ? this.url : nextUrl, AppContext.userName, AppContext.password);
   }
}
