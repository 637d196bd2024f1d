/*
 * Runs when OK is pressed in DatabaseConnectionDialog. It works out the Firebird server port and
 * data directory and tries a JDBC connection. If that fails on a manually entered directory but
 * the user exists on the server, it offers to create system.fdb there. On success the server, port
 * and path go into AppContext and the app settings and the dialog closes; on failure the port and
 * path fields are unlocked and an error box is shown. Shading is disabled in finally.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import cz.jalrofen.lib.ui.MessageBox;
import org.firebirdsql.management.FBManager;
import org.firebirdsql.management.FBUserManager;

//=================================================================================================
final class ConnectOkListener implements SelectionListener {

//private fields ---------------------------------------------------------------------------------
private DatabaseConnectionDialog dialog;

//ConnectOkListener ================================================================================
ConnectOkListener( DatabaseConnectionDialog outer )
{ dialog = outer;
}
  
//methods: overriding and implementing -----------------------------------------------------------
@Override
public final void widgetSelected( SelectionEvent e )
{ try
  { Properties props   = new Properties();
    String     nServer = dialog.serverField.getText();

		// Port and path start disabled, so the first OK press reads them from
		// connection.properties under the UNC path \\<server>\Sanitka.info; keys that are absent
		// leave the field text unchanged.
		if (dialog.pathField.getEnabled() == false)
		{ //nacitanie parametrov zo servera (Sanitka.info\connection.properties)
			try
			{ props.load( new FileInputStream( new File( "\\\\" +
																									 nServer +
																									 "\\Sanitka.info\\connection.properties" ) ) );

        if (props.getProperty( "Port" ) != null)
        { dialog.portField.setText( props.getProperty( "Port" ) );
        }
        if (props.getProperty( "Path" ) != null)
        { dialog.pathField.setText( props.getProperty( "Path" ) );
        }
      } //try
      catch (Exception e2)
      { //nepodarilo sa nacitat parametre zo connection.properties, povolim ich rucne zadanie:
        // If the file cannot be read, both fields are unlocked for manual entry and the method
        // returns without connecting; the next OK press skips this block because pathField is then
        // enabled.
        dialog.portField.setEnabled( true );
        dialog.pathField.setEnabled( true );
        dialog.pathField.setFocus();
        return;
      } //catch Exception
    }
		AppSupport.enableShading();

		String portText = dialog.portField.getText();
		// An unparseable port text silently falls back to the current AppContext.port.
		int    nPort    = AppContext.port;

		try
		{ nPort = Integer.parseInt( portText );
		}
		catch (Exception e2)
		{
		}

		String nPath = dialog.pathField.getText();
		// Example: server srv, port 3050 and path D:/data give
		// jdbc:firebirdsql:srv/3050:D:/data/system.fdb?lc_ctype=WIN1250.
		String url   = "jdbc:firebirdsql:" + nServer + "/" + nPort + ":" + nPath + "/system.fdb?lc_ctype=WIN1250";

		Connection connection = null;

		try
		{ //prime pripojenie
			connection = DriverManager.getConnection( url, dialog.user, dialog.password );
		} //try
		catch (Exception e3)
		{ if (dialog.pathField.isEnabled())
	    { try
	      { //je jedinym problemom adresar -> existuje user?
	        // Only a manually entered directory gets this fallback. If the user is missing from
	        // the server's user list, or the list cannot be read, the original connection error e3
	        // is rethrown so the failure is not put down to the directory; the lookup key is the
	        // user name in upper case.
	        FBUserManager userMgr = new FBUserManager();
	        userMgr.setHost( nServer );
	        userMgr.setPort( nPort );
					userMgr.setUser( dialog.user );
					userMgr.setPassword( dialog.password );

					if (userMgr.getUsers().get( dialog.user.toUpperCase() ) == null)
	        { throw new Exception( "user not found" );
	        }
 				} //try
				catch (Exception e4)
				{ throw e3; //povodna chyba pripojenia
				} //catch

				// An empty directory is rejected before any prompt.
				if (nPath.isEmpty())
				{ throw new Exception( "Adresář není zadaný!" );
				}

				//otazka, ci sa ma adresar pouzit
				{ MessageBox box = new MessageBox( dialog.shell, SWT.APPLICATION_MODAL | SWT.ICON_QUESTION |
																												 SWT.YES | SWT.NO );
					box.setText( AppSupport.translate( "APP_FULLNAME" ) );
					box.setMessage( "Zadaný adresář ještě nebyl softwarem Sanitka.info použit." +
								 "\n\n" + "Jste si jisti, že se má skutečně použít pro ukládání datových souborů?" );

					// Answering No throws the __IGNORE__ marker, which the outer catch recognises
					// and returns on without an error box.
					if (SWT.YES != box.showMessageBox())
					{ throw new Exception( "__IGNORE__" ); //spracuje sa nizsie bez hlasenia
					}
				}

				//zalozenie databazy v zadanom adresari
				{ FBManager manager = new FBManager();
					manager.setServer( nServer );
					manager.setPort( nPort );

					manager.start();

					// The database is created only if system.fdb does not exist yet; no test
					// connection follows, so the parameters below are saved on this path too.
					if (manager.isDatabaseExists( nPath + "/system.fdb", dialog.user.toUpperCase(), dialog.password ) == false)
					{ manager.createDatabase( nPath + "/system.fdb", dialog.user.toUpperCase(), dialog.password );
					}
				}
      } //if path enabled
      else
      { throw e3;
			}
    } //catch Exception

		// Null here means the directory was taken in the fallback branch instead of a direct
		// connection.
		if (connection != null)
		{ connection.close();
		}

		//pripojenie je v poriadku, ulozim parametre
		{ AppContext.host = nServer;
			AppInfo.service.setAppString( "Server", nServer );

			AppContext.port = nPort;
			AppInfo.service.setAppInt( "Port", nPort );

	    AppContext.dbPath = nPath;
			AppInfo.service.setAppString( "Path", nPath );

			// A failed save is ignored; the AppContext values above are already set for this run.
			try
			{ AppInfo.service.save();
			}
			catch (Throwable e2)
			{
			}
		}
  }
  catch (Exception e2)
  { dialog.portField.setEnabled( true );
    // Any failure leaves port and path editable for correction.
    dialog.pathField.setEnabled( true );

    try
    { if ("__IGNORE__".equals( e2.getMessage() ))
      { return;
      }
    }
    catch (Exception e3) { }

		// The box shows the exception message and the dialog stays open for another try.
		MessageBox box = new MessageBox( dialog.shell, SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK );
		box.setText( AppInfo.getAppName() );
    box.setMessage( "Zadané údaje jsou chybné, spojení nelze otevřít.\n\n" + e2.getMessage() );
    box.showMessageBox();
    return;
  }
  finally
  { AppSupport.disableShading();
  }

  // Reached only when no exception occurred and the properties step did not return early, so the
  // dialog closes only after a working connection or a found or created database.
  dialog.shell.close();
}

//----------
@Override
public final void widgetDefaultSelected( SelectionEvent e )
{
}

//==================================================================================================
}
//=================================================================================================
