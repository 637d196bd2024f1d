package cz.jalrofen.sanitka;

import cz.jalrofen.lib.database.ConnectionWrapper;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Config-database connection used right after config.fdb has been created.
 */
final class ConfigConnectionCreated 
extends ConnectionWrapper
{
  private String	connectionUrl;
  
  
  ConfigConnectionCreated(StartupHandler startuphandler, String s, String url)
    throws SQLException
  {
    // the base constructor already calls connect(), so the URL goes ahead of it through nextUrl
    super(withUrl(s, url));
    
    connectionUrl = url;
  }
  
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
    AppContext.log("Open config database [2]: " + (connectionUrl != null ? connectionUrl : nextUrl));	
    // The current user and password are read each time connect runs, not when the object is built.
    delegate = DriverManager.getConnection(connectionUrl != null ? connectionUrl : nextUrl, AppContext.userName, AppContext.password);
  }
}
