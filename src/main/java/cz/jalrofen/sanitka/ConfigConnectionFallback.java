package cz.jalrofen.sanitka;

import cz.jalrofen.lib.database.ConnectionWrapper;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Config-database connection used when no earlier attempt left a connection.
 */
final class ConfigConnectionFallback 
extends ConnectionWrapper
{
  private String	connectionUrl;
  
  
  ConfigConnectionFallback(StartupHandler startuphandler, String s, String url)
    throws SQLException
  {
    super(s);
    
    connectionUrl = url;
  }
  
  @Override
  public final void connect()
    throws SQLException
  {
    AppContext.log("Open config database [3]: " + connectionUrl);	
    
    // The current user and password are read each time connect runs, not when the object is built.
    delegate = DriverManager.getConnection(connectionUrl, AppContext.userName, AppContext.password);
  }
}
