/*
 * Runs the startup sequence. It asks for a login when no user name is known, connects the database
 * and session, and opens config.fdb; for SYSDBA it may first import addresses or create that file.
 * It then checks the loaded item count against the expected limit, sets up the role-dependent UI,
 * loads form definitions from resources and internal forms from the database folder, and starts
 * services and the status bar. All shared state lives in AppContext static fields, and later steps
 * read the userName, dbPath and dbConnection set by earlier ones. Errors are reported in message
 * boxes or the log; a failed login, connection or form load closes the main shell.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.icons.XpmIconThirteen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.report.AddressHelper;
import cz.jalrofen.sanitka.report.StartupLoginDialog;
import cz.jalrofen.sanitka.report.RegistrationDialog;
import cz.jalrofen.sanitka.report.SettingsDialog;

import java.io.File;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TabItem;
import org.firebirdsql.management.FBManager;

final class StartupHandler implements Listener
{
  @Override
  public final void handleEvent(Event event)
  {
    int		i;
    
    // i is 1 when a user name is already known, so the login dialog is skipped. Otherwise the
    // value returned by showLogin decides, and an exception while opening the dialog leaves i at
    // 0.
    i = AppContext.userName.length() == 0 ? 0 : 1;
    
    if (AppContext.userName.length() == 0)
    {
      try 
      {
        StartupLoginDialog	logindialog;
        
        logindialog = new StartupLoginDialog(AppContext.mainShell);
        i = logindialog.showLogin();
      }
      catch (Exception exception)
      {
        MessageBox		messagebox;
        
        messagebox = new MessageBox(AppContext.mainShell, 65576);
        messagebox.setText("Sanitka.info");
        messagebox.setMessage("Logon dialog not opened:\n\n" + exception.getMessage());
        messagebox.open();
      }
    }
    
    AppContext.setStatus("Prob\u00edh\u00e1 navazov\u00e1n\u00ed spojen\u00ed se serverem ...");
    // A refused or cancelled login closes the main window and ends the sequence here.
    if (i == 0)
    {
      AppContext.mainShell.close();
      return;
    }
    else
    {
      String		s;
      
      // s keeps the config URL so the error box below can show it; it stays empty if a failure
      // comes before the URL is built.
      s = "";
      try 
      {
        // Shading stays on through connection and config setup and is turned off in the finally
        // block, on error as well.
        AppSupport.enableShading();
        
        AppContext.initDatabase();
        SettingsDialog.reconnectDispatcher();
        
        // Session errors are ignored so that the config connection is still attempted.
        try 
        {
          AppContext.initSession(true);
        }
        catch (Exception exception1)
        {
        }
        
        // Example: host db1, port 3050 and dbPath /data give
        // jdbc:firebirdsql:db1/3050:/data/config.fdb?lc_ctype=WIN1250.
        s = "jdbc:firebirdsql:" + AppContext.host + "/" + AppContext.port + ":" + AppContext.dbPath + "/config.fdb?lc_ctype=WIN1250";
        // Only SYSDBA takes the open, import and create steps; any other user goes straight to the
        // fallback connection below.
        if (AppContext.userName.equalsIgnoreCase("SYSDBA"))
        {
          try 
          {
            // An exception from this constructor or from loadConfig jumps to the catch below that
            // creates config.fdb.
            AppContext.dbConnection = new ConfigConnectionFirst(this, "SELECT VAL FROM CFGINFO", s);
            AppContext.loadConfig();
            
            // Import address data 
            // -------------------

            try 
            {
              boolean		flag;
              
              flag = false;
              try 
              {
                AppContext.setStatus("Aktualizace seznamu zdravotnick\u00fdch za\u0159\u00edzen\u00ed ...");

                long	oldSize, newSize;
                
                // Both sizes stay 0 when the stored setting is missing or not a number, or the
                // size cannot be read. File.length also returns 0 for a missing file, so a missing
                // file with no stored size never prompts.
                oldSize = 0L;
                newSize = 0L;
                
                try
                {
                  oldSize = Long.parseLong(AppContext.getSetting("CFG_ADRESY_SIZE"));
                }
                catch (Exception exception3)
                {
                }
                
                try
                {
                  File	file;
                  
                  file = new File(AppContext.dbPath + "/adresy.csv");
                  newSize = file.length();
                }
                catch (Exception exception4)
                {
                }
                
                // A changed size of adresy.csv is the only trigger for the question. Example:
                // stored 1000 and file 1200 asks, and 1200 is saved whatever the answer, so the
                // same size is not asked about again.
                if (oldSize != newSize)
                {
                  MessageBox		messagebox;
      
                  AppContext.log("adresy.csv: newSize=" + newSize + ", oldSize=" + oldSize);
                  
                  messagebox = new MessageBox(AppContext.mainShell, 65732);
                  messagebox.setText("Sanitka.info");
                  messagebox.setMessage("Chcete aktualizovat seznam zdravotnick\u00fdch za\u0159\u00edzen\u00ed?");
                  flag = messagebox.open() == 64;		// 64 = yes

                  AppContext.saveSetting("CFG_ADRESY_SIZE", String.valueOf(newSize));
                }
              }
              catch (Exception exception3)
              {
                AppContext.logError("adresy.csv import", exception3);
              }
              
              try 
              {
                String[]	args;
                
                args = AppContext.startupArgs;
                // A first start argument of ImportAdresy forces the import without asking; when
                // there is no argument, the exception is ignored.
                if (args[0].trim().equalsIgnoreCase("ImportAdresy"))
                  flag = true;
              }
              catch (Exception exception2)
              {
              }

              if (flag)
              {
                try 
                {
                  // Import errors are shown to the user but do not stop startup.
                  Address.importAddresses(true);
                  
                  MessageBox		messagebox;
      
                  messagebox = new MessageBox(AppContext.mainShell, 65576);
                  messagebox.setText("Sanitka.info");
                  messagebox.setMessage("Adresy byly \u00fasp\u011b\u0161n\u011b naimportov\u00e1ny.");
                  messagebox.open();
                }
                catch (Exception exception)
                {
                  MessageBox		messagebox;
      
                  messagebox = new MessageBox(AppContext.mainShell, 65576);
                  messagebox.setText("Sanitka.info");
                  messagebox.setMessage("Do\u0161lo k chyb\u011b p\u0159i importu adres:\n\n" + exception.getMessage());
                  messagebox.open();
                }
              }
            }
            catch (Exception exception5)
            {
            }
          }
          catch (Exception exception)
          {
            // config database could not be opened => create it
            
            FBManager		fbmanager;
            Statement		statement1, statement2, statement3, statement4, statement5, statement6, statement7, statement8;
            boolean		created;
            
            // Cleared first so the error path below can tell whether a connection was opened.
            AppContext.dbConnection = null;
            
            // created records that createDatabase succeeded, so only a database made here is
            // dropped on failure.
            created = false;
            fbmanager = new FBManager();
            fbmanager.setServer(AppContext.host);
            fbmanager.setPort(AppContext.port);
            fbmanager.start();
            
            try 
            {
              SimpleDateFormat	simpledateformat;
              
              fbmanager.createDatabase(AppContext.dbPath + "/" + "config" + ".fdb", AppContext.userName, AppContext.password);
              created = true;
              
              // Opens the new file at the same URL. The schema steps below then run in order:
              // collation, the CFGINFO table with version, build and creation entries, then the
              // SOUBOR table, each table granted SELECT to PUBLIC.
              AppContext.dbConnection = new ConfigConnectionCreated(this, "SELECT VAL FROM CFGINFO", s);
              statement1 = AppContext.dbConnection.createStatement();
              statement1.executeUpdate("alter character set WIN1250 set default collation PXW_CSY;");
              statement1 = AppContext.dbConnection.createStatement();
              statement1.executeUpdate("CREATE TABLE CFGINFO (ID VARCHAR(30) NOT NULL PRIMARY KEY, VAL VARCHAR(30) NOT NULL);");
              statement2 = AppContext.dbConnection.createStatement();
              statement2.executeUpdate("GRANT SELECT ON CFGINFO TO PUBLIC;");
              statement3 = AppContext.dbConnection.createStatement();
              statement3.executeUpdate("INSERT INTO CFGINFO (ID, VAL) VALUES ('CFG_VERSION', '1.00');");
              statement4 = AppContext.dbConnection.createStatement();
              statement4.executeUpdate("INSERT INTO CFGINFO (ID, VAL) VALUES ('APP_VERSION', '" + AppInfo.getVersion() + "');");
              statement5 = AppContext.dbConnection.createStatement();
              statement5.executeUpdate("INSERT INTO CFGINFO (ID, VAL) VALUES ('APP_BUILD', '" + AppInfo.getBuildDate() + "');");
              statement6 = AppContext.dbConnection.createStatement();
              // The pattern yields 19 characters, which fit the 30-character VAL column.
              simpledateformat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
              statement6.executeUpdate("INSERT INTO CFGINFO (ID, VAL) VALUES ('CREATED', '" + simpledateformat.format(new Date()) + "');");
              statement7 = AppContext.dbConnection.createStatement();
              statement7.executeUpdate("CREATE TABLE SOUBOR (NAME VARCHAR(64) NOT NULL PRIMARY KEY, PATH VARCHAR(256) NOT NULL, FIRMA VARCHAR(256) NOT NULL, POPIS VARCHAR(1024) NOT NULL, VYTVOREN TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL);");
              statement8 = AppContext.dbConnection.createStatement();
              statement8.executeUpdate("GRANT SELECT ON SOUBOR TO PUBLIC;");
              
              AppContext.loadConfig();
            }
            catch (Exception exception2)
            {
              AppContext.logError("config.fdb not created", exception2);
              
              // On any creation error the connection is closed and a newly created database dropped, leaving
              // dbConnection null for the fallback.
              if (AppContext.dbConnection != null)
                try 
                {
                  AppContext.dbConnection.close();
                }
                catch (Exception exception3)
                {
                }
              
              AppContext.dbConnection = null;
              
              try 
              {
                if (created)
                  fbmanager.dropDatabase(AppContext.dbPath + "/" + "config" + ".fdb", AppContext.userName, AppContext.password);
              }
              catch (Exception exception3)
              {
              }
            }
          }
        }
        
        // Reached for users other than SYSDBA and after a failed create. An error here goes to the
        // outer catch, which shows the URL and closes the shell.
        if (AppContext.dbConnection == null)
          AppContext.dbConnection = new ConfigConnectionFallback(this, "SELECT VAL FROM CFGINFO", s);
        
        {
          int		importLimit;
          
          // The limit is read before refreshAll. If more items than that are loaded, the
          // transaction is rolled back, auto-commit is restored, the user-limit message is shown
          // and the shell closed. Example: a limit of 5 with 6 items loaded closes; 5 items pass.
          importLimit = AppContext.getExpectedCount();
          // With auto-commit off, refreshAll runs inside one transaction that the limit check can
          // roll back.
          AppContext.dbConnection.setAutoCommit(false);
          
          AppContext.refreshAll();
          
          if (AppContext.getLoadedItems().length > importLimit)
          {
            try 
            {
              // Errors from rollback and from restoring auto-commit are ignored so that the limit
              // message is still shown.
              AppContext.dbConnection.rollback();
            }
            catch (Exception exception)
            {
            }
            
            try 
            {
              AppContext.dbConnection.setAutoCommit(true);
            }
            catch (Exception exception)
            {
            }
            
            {
              MessageBox		messagebox;
  
              messagebox = new MessageBox(AppContext.mainShell, 65569);
              messagebox.setText("Sanitka.info");
              messagebox.setMessage(RegistrationDialog.userLimitMessage(importLimit));
              messagebox.open();
            }
            
            AppContext.mainShell.close();
          }
        }
        
        // On the normal path this commits the open transaction, since JDBC commits it when
        // auto-commit is switched back on.
        AppContext.dbConnection.setAutoCommit(true);
        AppContext.onConnected();
      }
      catch (Exception exception)
      {
        MessageBox		messagebox;

        messagebox = new MessageBox(AppContext.mainShell, 65569);
        messagebox.setText("Sanitka.info");
        messagebox.setMessage(s + "\n\n" + exception.getMessage());
        // A message that begins with this GDS code replaces the generic text (URL plus exception
        // message) with a fixed login-error text.
        if ((exception.getMessage() != null) && exception.getMessage().startsWith("GDS Exception. 335544472"))
          messagebox.setMessage("Chybn\u00e9 jm\u00e9no nebo heslo u\u017eivatele.");
        messagebox.open();
        
        AppContext.mainShell.close();
      }
      finally
      {
        AppSupport.disableShading();
      }
    }
      
    AppContext.log("Server: " + AppContext.host + ":" + AppContext.port);	
    AppContext.log("Path: " + AppContext.dbPath);	
    AppContext.log("User: " + AppContext.userName);	
    // SYSDBA is given admin and full access. Other users get a reader/operator role, lose the
    // code-list import and backup menu items, and the address and print filters are reset.
    if (AppContext.userName.equalsIgnoreCase("SYSDBA"))
    {
      AppContext.adminFlag = true;
      AppContext.fullAccess = true;
      if (AppContext.addressDialog != null)
        AppContext.addressDialog.setEnabled(true);
      if (AppContext.residenceDialog != null)
        AppContext.residenceDialog.setEnabled(true);
      // roleStatusIndex selects the status-bar slot for the role text; userStatusIndex, used
      // later, takes the user name.
      AppContext.statusBar.setStatusText(AppContext.roleStatusIndex, "administr\u00e1tor");
    }
    else
    {
      AppContext.statusBar.setStatusText(AppContext.roleStatusIndex, "\u010dten\u00e1\u0159/oper\u00e1tor");
      // These menu items are disposed rather than hidden, so later code must not touch them for
      // users other than SYSDBA.
      AppContext.codeListImportItem.dispose();
      AppContext.clearAddressFilter(null);
      AppContext.backupItem.dispose();
      AppContext.resetPrintFilter(null);
    }
    
    // Navigation item for the addresses
    // ---------------------------------
    
    {
      TabItem			n;

      // Adds the Adresy tab to the navigation folder, with navImage as its page.
      n = new TabItem(AppContext.treeParent, 0);
      n.setImage(XpmIconThirteen.getImage());
      n.setText("Adresy");
      n.setToolTipText("adresy");
      n.setControl(AppContext.navImage);
    }
    
    // Load configuration
    // ------------------
    try 
    {
      // loadConfig runs again here, after the role flags are set, and applyRoles follows it; a
      // failure shows the message and closes the shell.
      AppContext.loadConfig();
      AppContext.applyRoles();
    }
    catch (Exception exception)
    {
      MessageBox		messagebox;

      messagebox = new MessageBox(AppContext.mainShell, 65569);
      messagebox.setText("Konfigurace");
      messagebox.setMessage(exception.getMessage());
      messagebox.open();
      
      AppContext.mainShell.close();
    }
    
    AppContext.statusBar.setStatusText(AppContext.userStatusIndex, AppContext.userName);	
    Sanitka.LogMemInfo();

    AppContext.initToolbar();
    
    // Load forms 
    // ----------
    
    AppContext.log("Load forms");
    AppContext.setStatus("Na\u010d\u00edt\u00e1n\u00ed formul\u00e1\u0159\u016f ...");
    
    // Each required form definition is loaded from resources by name, and hasRoot false means
    // loading failed, which shows the name and closes the shell. The same check repeats for all
    // six required definitions.
    AddressHelper.dataAccess.loadFromResource("Transport99.fe");
    if (!(AddressHelper.dataAccess.hasRoot()))
    {
      MessageBox		messagebox;
    
      messagebox = new MessageBox(AppContext.mainShell, 65569);
      messagebox.setText("Sanitka.info");
      messagebox.setMessage("Transport99.fe\n\nNepoda\u0159ilo se na\u010d\u00edst definici formul\u00e1\u0159e.");
      messagebox.open();
      
      AppContext.mainShell.close();
    }

    AddressHelper.docTemplate2.loadFromResource("Transport09.fe");
    if (!(AddressHelper.docTemplate2.hasRoot()))
    {
      MessageBox		messagebox;
  
      messagebox = new MessageBox(AppContext.mainShell, 65569);
      messagebox.setText("Sanitka.info");
      messagebox.setMessage("Transport09.fe\n\nNepoda\u0159ilo se na\u010d\u00edst definici formul\u00e1\u0159e.");
      messagebox.open();
      
      AppContext.mainShell.close();
    }

    AddressHelper.docTemplate3.loadFromResource("Transport13.fe");
    if (!(AddressHelper.docTemplate3.hasRoot()))
    {
      MessageBox		messagebox;
  
      messagebox = new MessageBox(AppContext.mainShell, 65569);
      messagebox.setText("Sanitka.info");
      messagebox.setMessage("Transport13.fe\n\nNepoda\u0159ilo se na\u010d\u00edst definici formul\u00e1\u0159e.");
      messagebox.open();
      
      AppContext.mainShell.close();
    }

    AddressHelper.docTemplate4.loadFromResource("LSPP99.fe");
    if (!(AddressHelper.docTemplate4.hasRoot()))
    {
      MessageBox		messagebox;
  
      messagebox = new MessageBox(AppContext.mainShell, 65569);
      messagebox.setText("Sanitka.info");
      messagebox.setMessage("LSPP99.fe\n\nNepoda\u0159ilo se na\u010d\u00edst definici formul\u00e1\u0159e.");
      messagebox.open();
      
      AppContext.mainShell.close();
    }

    AddressHelper.docTemplate5.loadFromResource("LSPP09.fe");
    if (!(AddressHelper.docTemplate5.hasRoot()))
    {
      MessageBox		messagebox;
  
      messagebox = new MessageBox(AppContext.mainShell, 65569);
      messagebox.setText("Sanitka.info");
      messagebox.setMessage("LSPP09.fe\n\nNepoda\u0159ilo se na\u010d\u00edst definici formul\u00e1\u0159e.");
      messagebox.open();
      
      AppContext.mainShell.close();
    }

    AddressHelper.docTemplate8.loadFromResource("ZachrSluzba.fe");
    if (!(AddressHelper.docTemplate8.hasRoot()))
    {
      MessageBox		messagebox;
  
      messagebox = new MessageBox(AppContext.mainShell, 65569);
      messagebox.setText("Sanitka.info");
      messagebox.setMessage("ZachrSluzba.fe\n\nNepoda\u0159ilo se na\u010d\u00edst definici formul\u00e1\u0159e.");
      messagebox.open();
      
      AppContext.mainShell.close();
    }

    try 
    {
      InternalFormFilter		internalformfilter;
      File					afile[];

      // Internal forms
      // --------------

      internalformfilter = new InternalFormFilter(this);

      AppContext.log("Searching internal forms [" + AppContext.dbPath + "] ...");	
      
      // listFiles returns null when dbPath is not a readable directory. The resulting exception,
      // like any load error, is caught and skips the remaining internal forms.
      afile = new File(AppContext.dbPath).listFiles(internalformfilter);
      for (int j = 0; j < afile.length; j++)
      {
        ReportDocument 		reportdocument;

        AppContext.log("... found: " + afile[j].getAbsolutePath());
        
        reportdocument = new ReportDocument();
        reportdocument.loadFromFile(afile[j].getAbsolutePath());

        {
          String				s1;

          // the last three characters of the file name are the form code
          s1 = ReportDocument.stripExtension(reportdocument.getPath());
          // Example: a path ending in Internal042.fe strips to one ending in Internal042, so the
          // code is 042.
          s1 = s1.substring(ReportDocument.stripExtension(reportdocument.getPath()).length() - 3);
          // Only documents that loaded with a root are registered under their code.
          if (reportdocument.hasRoot())
          {
            AddressHelper.settings.put(s1, reportdocument);
            AppContext.log("    => loaded for code: " + s1);
          }
        }
      }
    }
    catch (Exception exception1)
    {
    }

    // When internal documents are disabled, the cadastral-district control is removed and its
    // filter cleared.
    if (!AppContext.isInternalDocumentEnabled() && (AppContext.address4CadastralDistrict != null))
    {
      AppContext.address4CadastralDistrict.dispose();
      AppContext.clearCadastralDistrictFilter(null);
    }

    // NP09 and PCR09 are optional. If one does not load, fourthTypeSet or activeRecord keeps its
    // earlier value and startup goes on.
    AddressHelper.docTemplate7.loadFromResource("NP09.fe");
    if (AddressHelper.docTemplate7.hasRoot())
      AddressHelper.fourthTypeSet = AddressHelper.docTemplate7;
    
    AddressHelper.docTemplate6.loadFromResource("PCR09.fe");
    if (AddressHelper.docTemplate6.hasRoot())
      AddressHelper.activeRecord = AddressHelper.docTemplate6;
    
    try 
    {
      // Errors from starting services or the status bar are only logged; the demo notice is shown
      // only after both have succeeded.
      AppContext.startServices();
      AppContext.initStatusBar();

      if (AppContext.isDemo())
      {
        AppContext.log("DM ...");	
        MessageBox			messagebox;
        
        // Demo mode notice
        // ----------------
        
        messagebox = new MessageBox(AppContext.mainShell, 65576);
        messagebox.setText("Sanitka.info");
        messagebox.setMessage("Aplikace je spu\u0161t\u011bna v demo re\u017eimu.\n\nV demo re\u017eimu se zpracov\u00e1v\u00e1 pouze n\u011bkolik doklad\u016f za obdob\u00ed!");
        messagebox.open();
      }
      
      AppContext.log("Status bar set ...");	
    }
    catch (Exception exception)
    {
      AppContext.logError("Status bar not set", exception);
    }
    return;
  }
}
