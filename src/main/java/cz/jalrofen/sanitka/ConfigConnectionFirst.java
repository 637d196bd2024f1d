/*
 * Config-database connection tried first at startup, for SYSDBA only. connect() logs the URL with
 * tag [1] and opens it through DriverManager with the application's user name and password.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.database.ConnectionWrapper;

import java.sql.DriverManager;
import java.sql.SQLException;

final class ConfigConnectionFirst
extends ConnectionWrapper
{
  private String	connectionUrl;
  
  
  ConfigConnectionFirst(StartupHandler startuphandler, String s, String url)
    throws SQLException
  {
    // the base constructor already calls connect(), so the URL goes ahead of it through nextUrl
    super(withUrl(s, url));
    
    connectionUrl = url;
  }
  
  /**
   * It is static and overwritten by each construction, and carries the URL only until
   * connectionUrl is set after the base constructor returns.
   */
  private static String nextUrl;
  
  private static String withUrl(String s, String url)
  {
    nextUrl = url;
    return s;
  }
  
  @Override
  public final void connect()
    throws SQLException
  {
    AppContext.log("Open config database [1]: " + (connectionUrl != null ? connectionUrl : nextUrl));	
    delegate = DriverManager.getConnection(connectionUrl != null ? connectionUrl : nextUrl, AppContext.userName, AppContext.password);
  }
}
