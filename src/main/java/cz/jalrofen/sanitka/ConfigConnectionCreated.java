package cz.jalrofen.sanitka;

import cz.jalrofen.lib.database.ConnectionWrapper;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Config-database connection used right after config.FDB has been created.
 */
final class ConfigConnectionCreated 
extends ConnectionWrapper
{
  private String	connectionUrl;
  
  
  ConfigConnectionCreated(StartupHandler startuphandler, String s, String url)
    throws SQLException
  {
    super(s);
    
    connectionUrl = url;
  }
  
  @Override
  public final void connect()
    throws SQLException
  {
    AppContext.log("Open config database [2]: " + connectionUrl);	
    // The current user and password are read each time connect runs, not when the object is built.
    delegate = DriverManager.getConnection(connectionUrl, AppContext.userName, AppContext.password);
  }
}
