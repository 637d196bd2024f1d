package cz.jalrofen.sanitka;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.report.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.*;
import org.firebirdsql.management.FBManager;

/**
 * The program's main class: the start, the main window, the connections, the settings, the
 * formats and the handlers that the menu, the toolbar and the dialogs call.
 */
public final class AppContext
{
  // Formats
  // -------

  public static final Locale locale = new Locale("cs", "CZ");

  /**
   * In the cs_CZ symbols the decimal separator is a comma and the grouping separator is a space
   * character: moneyFormat prints 1234.5 as "1 234,50".
   */
  private static final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);

  public static final DecimalFormat moneyFormat = new DecimalFormat("#,##0.00", symbols);
  public static final DecimalFormat integerFormat = new DecimalFormat("#,##0", symbols);
  public static final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", symbols);
  public static final DecimalFormat numberFormat = new DecimalFormat("#,##0.0", symbols);
  public static final DecimalFormat quantityFormat = new DecimalFormat("#,##0.00", symbols);
  public static final DecimalFormat consumptionFormat = new DecimalFormat("0.00", symbols);
  public static final DecimalFormat percentFormat = new DecimalFormat("0.00", symbols);
  /**
   * Two to four decimals: 1.5 prints "1,50" and 1.23456 prints "1,2346".
   */
  public static final DecimalFormat pointFormat = new DecimalFormat("0.00##", symbols);
  public static final DecimalFormat rateFormat = new DecimalFormat("0.00##", symbols);
  /**
   * No locale symbols are needed for digits only: 7 prints "07".
   */
  public static final DecimalFormat twoDigitFormat = new DecimalFormat("00");
  /**
   * SimpleDateFormat is not thread-safe, so these shared instances belong to the UI thread. Day
   * and month print without leading zeros.
   */
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
  public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d.M.yyyy H:mm");

  // Connection and login
  // --------------------

  /** server, port and folder of the data files, from the settings (app.cfg / user.cfg) */
  public static String host = "", dbPath = "", defaultHost = "", defaultDbPath = "", defaultPath = "", path = "";
  public static int port = 3050, defaultPort = 3050;

  /** the logged-in Firebird user */
  public static String userName = "", password = "", defaultUser = "SYSDBA";

  /** the open data file */
  public static ConnectionWrapper connection;

  /** config.fdb */
  public static ConnectionWrapper dbConnection;

  public static String fileName = "", connectionString = "";

  public static String[] startupArgs = new String[0];

  // Settings
  // --------

  /** CFGINFO of config.fdb and DBINFO of the data file, as loaded */
  private static final Properties config = new Properties(), dbInfo = new Properties();

  // Current period
  // --------------

  /** year and 0-based month of the period shown */
  public static int year, month;

  /** the same period, month 1-based */
  public static int periodYear, periodMonth;

  static
  {
    // Calendar months are 0-based: in March, month is 2 and periodMonth is 3.
    Calendar calendar = Calendar.getInstance();
    year = calendar.get(Calendar.YEAR);
    month = calendar.get(Calendar.MONTH);
    periodYear = year;
    periodMonth = month + 1;
  }

  // Logging and errors
  // ------------------

  public static void log(String message)
  {
    System.err.println(message);
  }

  public static void log(String message, Throwable error)
  {
    logError(message, error);
  }

  /**
   * error must not be null, because printStackTrace is called on it.
   */
  public static void logError(String message, Throwable error)
  {
    System.err.println(message + ": " + error);
    error.printStackTrace();
  }

  public static void logError(Throwable error, Shell parent, String title)
  {
    logError(title, error);
    showError(error, parent, title);
  }

  public static void showError(Throwable error)
  {
    logError("error", error);
    AppSupport.showError(error);
  }

  public static void showError(Throwable error, Shell parent)
  {
    logError("error", error);
    AppSupport.showError(error, parent);
  }

  public static void showError(Throwable error, Shell parent, String title)
  {
    logError(title, error);
    AppSupport.showError(error, parent, title);
  }

  public static void showError(String title, Throwable error)
  {
    // Unlike the other overloads, this one does not log the error first.
    AppSupport.showError(error, mainShell, title);
  }

  public static void warn(String message)
  {
    MessageBox box = new MessageBox(mainShell, SWT_WARNING_OK);
    box.setText(AppInfo.getAppName());
    box.setMessage(message);
    box.open();
  }

  private static final int SWT_WARNING_OK = 0x28;

  // Settings
  // --------

  /** a value of config.fdb's CFGINFO or of the data file's DBINFO, "" when neither holds it */
  public static String getSetting(String key)
  {
    // The data file's DBINFO wins over CFGINFO for the same key. The result is never null: a
    // missing key gives "".
    String value = dbInfo.getProperty(key);
    return value != null ? value : config.getProperty(key, "");
  }

  /** writes a value to config.fdb's CFGINFO */
  public static void saveSetting(String key, String value)
  {
    try
    {
      // Firebird's UPDATE OR INSERT ... MATCHING (ID) overwrites the row of an existing key
      // instead of adding a second one.
      PreparedStatement statement = dbConnection.prepareStatement("UPDATE OR INSERT INTO CFGINFO (ID, VAL) VALUES (?, ?) MATCHING (ID)");
      statement.setString(1, key);
      statement.setString(2, value);
      statement.executeUpdate();
      statement.close();
      // The cache is updated only after the database write succeeded. On SQLException the old
      // value stays and the error is only logged; the caller is not told.
      config.setProperty(key, value);
    }
    catch (SQLException exception)
    {
      logError("saveSetting " + key, exception);
    }
  }

  /** writes a value to the data file's DBINFO */
  public static void setDbInfo(String key, String value)
  {
    try
    {
      PreparedStatement statement = connection.prepareStatement("UPDATE OR INSERT INTO DBINFO (ID, VAL) VALUES (?, ?) MATCHING (ID)");
      statement.setString(1, key);
      statement.setString(2, value);
      statement.executeUpdate();
      statement.close();
      // As with saveSetting, dbInfo changes only when the write succeeded; a failure is only
      // logged.
      dbInfo.setProperty(key, value);
    }
    catch (SQLException exception)
    {
      logError("setDbInfo " + key, exception);
    }
  }

  /** a binary value of the data file's DBINFO (VALB), null when there is none */
  public static byte[] getBinarySetting(String key)
  {
    try
    {
      PreparedStatement statement = connection.prepareStatement("SELECT VALB FROM DBINFO WHERE ID = ?");
      statement.setString(1, key);
      ResultSet resultset = statement.executeQuery();
      // Both cases give null: no row for the key, and a row whose VALB is NULL.
      byte[] value = resultset.next() ? resultset.getBytes(1) : null;
      statement.close();
      return value;
    }
    catch (SQLException exception)
    {
      logError("getBinarySetting " + key, exception);
      return null;
    }
  }

  /** reads CFGINFO of config.fdb */
  public static void loadConfig() throws SQLException
  {
    load(dbConnection, "SELECT ID, VAL FROM CFGINFO", config);
  }

  /** reads DBINFO of the open data file */
  public static void loadDbInfo() throws SQLException
  {
    load(connection, "SELECT ID, VAL FROM DBINFO", dbInfo);
  }

  private static void load(Connection from, String query, Properties into) throws SQLException
  {
    // Cleared first, so keys deleted from the table vanish from the cache. An exception in the
    // middle of reading leaves the map partly filled.
    into.clear();
    Statement statement = from.createStatement();
    ResultSet resultset = statement.executeQuery(query);
    while (resultset.next())
      if (resultset.getString(2) != null)
        into.setProperty(resultset.getString(1).trim(), resultset.getString(2));
    statement.close();
  }

  // Data files
  // ----------

  /** the JDBC address of a database file in the data folder */
  public static String databaseUrl(String file)
  {
    // For host "localhost", port 3050, dbPath "/var/lib/sanitka" and file "x.fdb" this gives
    // "jdbc:firebirdsql:localhost/3050:/var/lib/sanitka/x.fdb?lc_ctype=WIN1250". The character set
    // matches the default that createDataFile gives new files.
    return "jdbc:firebirdsql:" + host + "/" + port + ":" + dbPath + "/" + file + "?lc_ctype=WIN1250";
  }

  /**
   * Creates a new yearly data file in the data folder: the database, then the tables, generators,
   * view and triggers of schema.sql, run as the logged-in user, who owns the file.
   */
  public static void createDataFile(String file) throws Exception
  {
    FBManager manager = new FBManager();
    manager.setServer(host);
    manager.setPort(port);
    manager.setDefaultCharacterSet("WIN1250");
    // The service manager is needed only to create the database. It is stopped in the finally
    // block even when createDatabase throws.
    manager.start();
    try
    {
      manager.createDatabase(dbPath + "/" + file, userName, password);
    }
    finally
    {
      manager.stop();
    }
    // The schema runs on a fresh connection as the same user. If one statement fails, the database
    // file already exists and keeps the statements run before it.
    try (Connection created = DriverManager.getConnection(databaseUrl(file), userName, password);
         Statement statement = created.createStatement())
    {
      for (String command : readSchema("schema.sql"))
        statement.execute(command);
    }
  }

  /** the statements of schema.sql (register.sql): each ends with a semicolon at the end of a line */
  static java.util.List<String> readSchema(String name) throws java.io.IOException
  {
    java.util.List<String> commands = new java.util.ArrayList<>();
    StringBuilder command = new StringBuilder();
    // The resource is looked up relative to AppContext's package. If it is missing, the stream is
    // null and building the reader throws.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(AppContext.class.getResourceAsStream(name), StandardCharsets.UTF_8)))
    {
      for (String line; (line = reader.readLine()) != null; )
      {
        // Only whole-line comments are skipped; a "--" after code on the same line stays in the
        // statement.
        if (line.trim().startsWith("--"))
          continue;
        command.append(line).append('\n');
        // A statement ends at a line whose trimmed text ends in ";". A body that ends an inner
        // line with ";" is therefore cut there. Text after the last ";" is never added.
        if (line.trim().endsWith(";"))
        {
          String text = command.toString().trim();
          // The terminating semicolon is stripped before the text is passed to execute. Example:
          // "CREATE TABLE A (\n  X INT);" becomes "CREATE TABLE A (\n  X INT)".
          commands.add(text.substring(0, text.length() - 1));
          command.setLength(0);
        }
      }
    }
    return commands;
  }

  // Layout metrics
  // --------------

  /** a nominal pixel size scaled to the font height of this screen */
  public static int scale(int size)
  {
    return AppSupport.scaleByHeight(size);
  }

  public static int getRowHeight()
  {
    return AppSupport.getRowHeight();
  }

  public static int getCharHeight()
  {
    return AppSupport.getCharHeight();
  }

  /** the extent of a text in the given font, or in the system font when it is null; from any thread */
  public static Point textExtent(String text, Font font)
  {
    Display display = Display.getDefault();
    // SWT lets a GC be used only on the UI thread. From any other thread the call is rerun there
    // through syncExec, which blocks until it returns; the array carries the result out of the
    // lambda.
    if (display.getThread() != Thread.currentThread())
    {
      Point[] extent = new Point[1];
      display.syncExec(() -> extent[0] = textExtent(text, font));
      return extent[0];
    }
    GC gc = new GC(display);
    try
    {
      if (font != null)
        gc.setFont(font);
      return gc.textExtent(text);
    }
    finally
    {
      // The GC holds a native resource, so it is disposed even when textExtent throws.
      gc.dispose();
    }
  }

  /** the average character width of the system font */
  public static int charUnit()
  {
    // Unlike textExtent, this does not hop to the UI thread, so it must be called on it.
    GC gc = new GC(Display.getDefault());
    try
    {
      // The average width is fractional and is rounded up: 6.2 gives 7.
      return (int)Math.ceil(gc.getFontMetrics().getAverageCharacterWidth());
    }
    finally
    {
      gc.dispose();
    }
  }

  public static int getSpacing()
  {
    return scale(5);
  }

  public static int getButtonHeight()
  {
    // With a row height of 20 and a scale factor of 1: 20 + 6 = 26.
    return getRowHeight() + scale(6);
  }

  // Code lists and records, as loaded from the data file
  // ----------------------------------------------------

  /** diagnosis code → name (DIAGNOZA) */
  public static final Properties DiagnosisCatalog = new Properties();
  /** diagnoses marked with an asterisk, and marked ones, code → name */
  public static final Properties AsteriskDiagnoses = new Properties(), markedDiagnoses = new Properties(), diagnoses = new Properties();
  /** the diagnosis codes, sorted */
  public static String[] diagnosisCodes = new String[0];
  /** specialty code → name (ODBORNOST) */
  public static final Properties specialties = new Properties();
  /** driver id → name */
  public static final Properties driverNames = new Properties();
  /** insurer code → name (POJISTOVNA) */
  public static final Properties insurers = new Properties();
  /** transport code → name, and "code_JEPAUSAL"/"code_JEINFEKCNI" → Integer flags (KOD_VYKONU) */
  public static final Properties properties = new Properties(), transportCodeFlags = new Properties(), codeAttributes = new Properties();
  /** person id → PersonRecord, and the names and roles kept beside it */
  public static final Properties personRecords = new Properties(), staffByCode = new Properties(), clientMap = new Properties(),
    partners = new Properties(), doctors = new Properties(), doctorMap = new Properties(), personNames = new Properties(),
    displayNames = new Properties(), typeThreeNames = new Properties(), nameMap = new Properties(), recordMap = new Properties();
  /** other code → label lists shown in combos and tables */
  public static final Properties codeLabels = new Properties(), keyLabels = new Properties(), rowLabels = new Properties(),
    codeNames = new Properties(), lookupMap = new Properties(), markedKeys = new Properties(), defaults = new Properties();
  public static Object[] keys = new Object[0], rowKeys = new Object[0];
  /** speed limits of the route optimisation, km/h, by road class */
  public static final int[] velocityLimits = new int[6];

  public static final java.util.ArrayList records = new java.util.ArrayList(), persons = new java.util.ArrayList(),
    vehicles = new java.util.ArrayList(), serviceRecords = new java.util.ArrayList(), listingRecords = new java.util.ArrayList();

  // Rights and modes of the logged-in user
  // --------------------------------------

  /** the list comparators put inactive (finished) rows last */
  public static boolean sortActiveFirst = true;

  /** the banner printed at the foot of the dispatch book, the ride order and the monthly report (user setting) */
  public static String footerText = "";

  public static boolean isFooterEnabled()
  {
    // footerText is read again from the settings on every call; whitespace-only text counts as
    // disabled.
    footerText = AppInfo.service.getString("FooterText", "");
    return footerText.trim().length() > 0;
  }

  public static boolean adminFlag, fullAccess, editable, canEdit, isOperator, isDispatcher, operatorAccess, dispatcherAccess,
    accessAllowed, controlsEnabled = true, selectionEnabled = true;

  // The program's main shell
  // ------------------------

  public static Shell mainShell;

  // Demo mode
  // ---------

  /** the program runs as demo: the tree holds no registration that would end it */
  public static boolean isDemo()
  {
    // Always true, so isLicensed and isFullVersion are always false.
    return true;
  }

  public static boolean isLicensed()
  {
    return !isDemo();
  }

  public static boolean isFullVersion()
  {
    return !isDemo();
  }

  /** below 0: not registered (RegistrationDialog then offers the demo) */
  public static int getRegistrationState()
  {
    return -1;
  }

  public static int getRegistrationDaysLeft()
  {
    return 0;
  }

  public static String getLicenseKey()
  {
    return "";
  }

  public static String getLicenseCode()
  {
    return "";
  }

  /** licensed documents left: none in demo, so the demo limits apply */
  public static int getLicenseCount()
  {
    return 0;
  }

  public static int getRemainingCount()
  {
    return getLicenseCount();
  }

  /** the users the registration allows at once: one in demo */
  public static int getExpectedCount()
  {
    return 1;
  }


  // Data files, backup and users
  // --------------------------------------

  /** server path of the open data file, e.g. /var/lib/sanitka/2024.fdb (BackupOkListener, BackupDialog) */
  public static String dataFile = "";

  /**
   * CheckStatusAction, after OpenDbDialog: path = SOUBOR.PATH (folder on the server), name =
   * SOUBOR.NAME, file = NAME + ".fdb" (OpenButtonListener adds the extension). Opens that data file
   * as the program's data connection, and shows its name. On failure the previous file stays open.
   */
  public static void setDatabaseLabel(String path, String name, String file)
  {
    try
    {
      String url = "jdbc:firebirdsql:" + host + "/" + port + ":" + path + "/" + file + "?lc_ctype=WIN1250";
      // the old connection is replaced only once the new one is open
      ConnectionWrapper opened = new DatabaseConnectorTwo("SELECT 1 FROM RDB$DATABASE", url);
      ConnectionWrapper old = connection;
      connection = opened;
      // connection is already set to the new file, so initDatabase only points database and
      // addressDatabase at it.
      initDatabase();
      if (old != null)
        try { old.close(); } catch (Exception ignored) { }
      connectionString = url;
      dataFile = path + "/" + file;
      fileName = name;                              // FileInfoDialog shows it as "Jméno:"
      AppInfo.service.setUserString("DataFile", name);
      // loadDbInfo clears dbInfo first, so settings of the previous file do not carry over. If it
      // throws, reloadAll and the title update are skipped, but the new connection stays open.
      loadDbInfo();
      reloadAll();
      mainShell.setText(AppInfo.getAppName() + " - " + name);
    }
    catch (Exception exception)
    {
      showError(exception, mainShell, "Otevřít soubor");
    }
  }

  /**
   * New data file (menu "Soubor > Nový soubor"; NewYearReminderDialog asks for one per year):
   * creates <name>.fdb in the data folder with createDataFile, lists it in SOUBOR of config.fdb,
   * then opens it. name is the year by default. SOUBOR's FIRMA/POPIS are NOT NULL.
   */
  public static void newDataFile(String name, String firma, String popis) throws Exception
  {
    // The file is created before its SOUBOR row. If the insert fails, the .fdb file exists but is
    // not listed.
    createDataFile(name + ".fdb");
    PreparedStatement statement = dbConnection.prepareStatement("INSERT INTO SOUBOR (NAME, PATH, FIRMA, POPIS) VALUES (?, ?, ?, ?)");
    statement.setString(1, name);
    statement.setString(2, dbPath);
    statement.setString(3, firma);
    statement.setString(4, popis);
    statement.executeUpdate();
    statement.close();
    // setDbInfo below writes through whatever connection is open, so it has to come after the
    // switch to the new file.
    setDatabaseLabel(dbPath, name, name + ".fdb");
    // the first period the file holds (ImportDialog, SecondaryTransportDialog, ZpReport, IcpReport list periods from it)
    setDbInfo("START_ROK", String.valueOf(periodYear));
    setDbInfo("START_MESIC", String.valueOf(periodMonth));
    // the transport codes and point rates of the year
    TransportCodeSeeder.seedTransportCodes();
  }

  /**
   * UserManagerDialog.updateUserLabels (every 3 s): the Firebird users attached to config.fdb now
   * (as refreshAll counts them; not the data file's connection, whose auto-commit would close the
   * result set of a document being saved), one entry per attachment (the dialog ticks a user and shows "2x" for two).
   */
  public static String[] getAdminNames()
  {
    List<String> names = new ArrayList<>();
    try (Statement statement = dbConnection.createStatement();
         ResultSet resultset = statement.executeQuery("SELECT MON$USER FROM MON$ATTACHMENTS WHERE MON$SYSTEM_FLAG = 0"))
    {
      // Trimmed, because the stored user names are padded with blanks.
      while (resultset.next())
        names.add(resultset.getString(1).trim());
    }
    catch (Exception exception)
    {
      logError("getAdminNames", exception);
    }
    // On an error, what was read so far is returned; never null.
    return names.toArray(new String[0]);
  }



  // Connections of the form engine
  // ----------------------------------------

  public static ConnectionWrapper onlineDatabase = null;
  public static cz.jalrofen.sanitka.DispatchDataSource remoteSource = null;
  public static ConnectionWrapper database;        // = the yearly data file's connection (the same object as `connection`, set where it is)
  public static ConnectionWrapper addressDatabase; // = database unless the address list is kept in its own file

  // Height of the bottom bar of the print preview (page navigation); caller: formeditor/PrintPreview.open
  public static int getBarHeight()
  {
    // With a row height of 20 and a scale factor of 1: 26 + 5 = 31.
    return getButtonHeight() + getSpacing();
  }

  // Menu item "Kalibrace tiskárny" (printer calibration and test page); CalibrationCommand is
  // package-private in cz.jalrofen.sanitka and nothing else opens it.
  // Caller: the main menu that AppContext builds.
  public static void openPrinterCalibration()
  {
    new CalibrationCommand(mainShell).open();
  }


  // Code lists
  // --------------------

  /** the selected (VYBRANE) workplaces/addresses sort first: WorkplacePickerDialog and the Address comparators */
  public static boolean selectedFirst;

  /** specialty codes, sorted (keys of specialties): CompanyWorkplaceEditDialog */
  public static Object[] specialtyCodes = new Object[0];

  /** CostCentreDialog.importCsv: when set, imported rows get an ID and the default validity 1.1.2008-1.1.2100 */
  public static Object validitySettings = new Object();

  /** OpenReportAction, after the specialty window closes: reload specialties / specialtyCodes from ODBORNOST */
  public static void refreshSpecialties()
  {
    try
    {
      specialties.clear();
      Statement statement = connection.createStatement();
      // Only rows valid on the database's CURRENT_DATE are read.
      ResultSet resultset = statement.executeQuery("SELECT ID, POPIS FROM ODBORNOST WHERE CURRENT_DATE BETWEEN PLATNOST_OD AND PLATNOST_DO");
      while (resultset.next())
        specialties.setProperty(resultset.getString(1).trim(), resultset.getString(2) == null ? "" : resultset.getString(2));
      statement.close();
      // The TreeSet sorts the codes as strings, so "10" comes before "9".
      specialtyCodes = new java.util.TreeSet<Object>(specialties.keySet()).toArray();
    }
    catch (SQLException exception)
    {
      logError("refreshSpecialties", exception);
    }
  }



  // Reports
  // ------------------

  /** the insurer has an internal-document form: the internal forms are the *.fe files StartupHandler
   *  loads into AddressHelper.settings under the form code (the last three characters of the name =
   *  the insurer id); InsurerEditDialog.isIdCached ticks "pojišťovna interního dokladu" by the same test */
  public static boolean isInternalInsurer(int id) {
    for (Object key : AddressHelper.settings.keySet()) {
      try {
        // The cast and the parse sit inside the try, so keys that are not numeric Strings are
        // skipped. "007" matches 7.
        if (Integer.parseInt((String) key) == id) return true;
      } catch (Exception ignored) {
      }
    }
    return false;
  }

  /** Menu "Výkazy": the driver statement ("Výkaz řidičů"), which nothing else opens
   *  (the OpenDriverReportAction item opens DriverReport, "Výkaz řidičů podle ZP a kódů") */
  public static void openDriverStatement() {
    new DriverReportBuilder(mainShell, periodYear, periodMonth).run();
  }



  // Batches
  // -------------

  /**
   * The document's kilometres as the batches count them (the "Počet" of VoucherBatchReport, the km
   * column of OverLimitReport; the lists round them with AmbulantReportBuilder.formatRoundedPoints),
   * unrounded: its distance VZDALENOST, scaled by VZDALENOST_KOEF when VZDALENOST_MET is set, as
   * AmbulantReportBuilder and OverLimitReport scale it; on an LSPP trip (type 2) with VZDALENOST_MET
   * set the outward leg VZDALENOST0 is counted too, as AmbulantReportBuilder bills the trip.
   * It is Mission's weight: readMission (main list), InfoCommandThread, VoucherBatchReport,
   * CapacityCheckReport, OverLimitReport, AddressHelper, DbImportDialog (all pointed at this name).
   * NB: the main list's last column shows it; "Počet" (as VoucherBatchReport names it) fits
   * better than "Body" — points are computed apart (OverLimitReport: getProcedurePrice).
   */
  public static double readTransportDetails(int type, ResultSet rs) throws SQLException
  {
    // Example: VZDALENOST 12, VZDALENOST0 3, VZDALENOST_KOEF 1.5 with VZDALENOST_MET 1 gives (12 +
    // 3) × 1.5 = 22.5 for type 2 and 12 × 1.5 = 18 for other types. With VZDALENOST_MET 0 the
    // result is 12 whatever the type.
    double distance = rs.getDouble("VZDALENOST");
    if (rs.getInt("VZDALENOST_MET") > 0)
    {
      if (type == 2)
        distance += rs.getDouble("VZDALENOST0");
      // getDouble reads SQL NULL as 0, so a NULL VZDALENOST_KOEF with the method set yields 0 km.
      distance *= rs.getDouble("VZDALENOST_KOEF");
    }
    return distance;
  }

  // isInternalInsurer(int): already in AppContext (same rule as drafted here), used below.

  /**
   * The company's IČZ codes; AmbulantReportBuilder.generate, SecondaryTransportExporter, DbImportDialog
   * pick the ICZ setting among them (else the first), AboutPainter shows them. The data file holds
   * one: the ICZ of the file's properties (FileInfoDialog).
   */
  public static String[] getIczCodes()
  {
    String icz = getSetting("ICZ");
    // At most one code: a missing or blank ICZ gives an empty array, and the value is trimmed.
    return (icz == null || icz.trim().isEmpty()) ? new String[0] : new String[] { icz.trim() };
  }

  /**
   * Menu "Doklady > &Vytvořit dávku ..." (put it before "&Dávky ..."): the batches of the period.
   * They go to a folder the user picks (kept in BatchPath, as ExportDavkaListener keeps it); the
   * batch's order in the period is one more than the batches made so far (1 = original, more =
   * corrective). Generation runs in one transaction: the batch window's ClosePeriodHandler commits it
   * (the period close, AmbulantReportBuilder.saveFirstBatchNumber) or rolls it back, then calls
   * endSession().
   */
  public static void generateBatch()
  {
    DirectoryDialog dialog = new DirectoryDialog(mainShell, 0);
    String path = AppInfo.service.getString("BatchPath", null);
    if (path != null && path.length() > 0)
      dialog.setFilterPath(path);
    dialog.setMessage("Vyberte adresář pro uložení dávky:");
    // open returns null when cancelled; nothing is then done and BatchPath is unchanged. The
    // chosen folder is stored before generation, so it is kept even if generation fails.
    if ((path = dialog.open()) == null)
      return;
    AppInfo.service.setUserString("BatchPath", path);
    try
    {
      int number = 1;
      // Only rows with TYP >= 0 count. With no batch in the period, MAX is NULL and getInt gives
      // 0, so the number is 1. With batches 1 and 2 already made, it is 3.
      PreparedStatement statement = connection.prepareStatement("SELECT MAX(CISLO) FROM DAVKA WHERE (TYP >= 0) AND (OBDOBI_ROK = ?) AND (OBDOBI_MESIC = ?)");
      statement.setInt(1, periodYear);
      statement.setInt(2, periodMonth);
      ResultSet rs = statement.executeQuery();
      if (rs.next())
        number = rs.getInt(1) + 1;
      statement.close();
      // Auto-commit is turned off only after the batch number is read, so the number query is not
      // part of the batch's transaction. From here on, everything the builder writes waits for the
      // commit or rollback in ClosePeriodHandler.
      connection.setAutoCommit(false);
      new AmbulantReportBuilder(mainShell, new java.io.File(path), periodYear, periodMonth, number).runDialog();
    }
    catch (Exception exception)
    {
      try
      {
        // The rollback runs only while the transaction is still open. If the builder's window
        // already ended it, the connection is left as that path set it.
        if (!connection.getAutoCommit())
        {
          connection.rollback();
          connection.setAutoCommit(true);
        }
      }
      catch (Exception restore)
      {
        logError("generateBatch", restore);
      }
      showError(exception, mainShell, "Dávka");
    }
  }

  /**
   * ClosePeriodHandler, when the batch window closes: the batch's transaction is over (committed by
   * the close or rolled back), so the connection returns to auto-commit, and the period's batch state
   * and the transports (their DAVKA) are read again.
   */
  public static void endSession()
  {
    try
    {
      // Per JDBC, switching auto-commit back on commits any transaction still pending. A batch
      // that ClosePeriodHandler neither committed nor rolled back is therefore committed here, not
      // dropped.
      connection.setAutoCommit(true);
    }
    catch (Exception exception)
    {
      logError("endSession", exception);
    }
    prepareBatch();
    reloadTransports();
  }

  /** the insurers' limits of the period (LimitCheckTask over ZpReport's figures), from the reports menu */
  public static void checkInsurerLimits()
  {
    cz.jalrofen.lib.ui.ProgressRunner runner = new cz.jalrofen.lib.ui.ProgressRunner(mainShell, "Probíhá kontrola limitů pojišťoven...");
    try
    {
      runner.runWithProgress(new LimitCheckTask(new ZpReport(mainShell, periodYear, periodMonth), runner));
    }
    catch (Exception exception)
    {
      showError(exception, mainShell, "Limity pojišťoven");
    }
  }

  // Import and export
  // -----------------------

  public static cz.jalrofen.lib.database.AbstractDatabase getAddressDatabase()
  {
    return systemDb;
  }

  /** FileInfoDialog, after loading the stamp and signature images: back to the status text of the list shown */
  public static void resetStatus()
  {
    updateStatusBar();
  }

  /**
   * ImportDispatchAction, after the file properties (FileInfoDialog) were saved: told whether this
   * user may print the person reports now (FileInfoDialog.isDispatcherReportEnabled, setting
   * REPORTPERNS_DISPATCHER); set it where the main window builds those report items (enable them),
   * null = nothing to update.
   */
  public interface ReportAccessListener
  {
    void update(boolean enabled);
  }

  public static ReportAccessListener dispatcherListener;

  /** DbImportDialog before it computes a distance: the route library (libmapacz) answered its initialisation with 0 */
  public static boolean isRouteServiceReady()
  {
    // 0 means the library initialised; -4 is the value before any attempt.
    return mapaCzStatus == 0;
  }

  /**
   * DbImportDialog when the route library is not ready: initialises it with the map data of the
   * settings (GdbPath); Sanitka.checkAddress sets mapaCzStatus through InitLogTask (inline on the
   * UI thread). force = try again even after a failed initialisation (-4 = never initialised).
   */
  public static void connectRouteService(boolean force)
  {
    // Without force, only the state "never initialised" triggers an attempt. After a failed one it
    // is not retried.
    if (force || mapaCzStatus == -4)
      Sanitka.checkAddress(AppInfo.service.getString("TranisPath", ""));
  }



  // Settings, registration, about
  // -----------------------------------

  // --- settings (SettingsDialog, SaveSettingsListener) --------------------------------------

  // route method of new distances, CFGINFO VZDALENOST_MET (40 shortest, 41 fastest, 6 "Sanitka"):
  // SettingsDialog shows and SaveSettingsListener stores it, AddressHelper writes it to TRANSPORT
  public static int distanceMethod = 6;

  // SettingsDialog.reconnectDispatcher: the dispatch server and its login, read from the settings
  // (dis1/diu1/dip1) before remoteSource logs in
  public static String dispatchServer, dispatchUser, dispatchPassword;

  // SaveSettingsListener: the proxy settings were saved, refreshSettings applies them again
  private static boolean settingsChanged = true;

  public static void setChanged(boolean changed) {
    settingsChanged = changed;
  }

  // SaveSettingsListener after saving, and the start (call once after initSettings()/loadConfig()):
  // the HTTP proxy of the settings for the program's HTTP requests (update check, map and ICP downloads),
  // with ProxyAuthenticator giving its user and password; and the route method from CFGINFO.
  public static void refreshSettings() {
    try {
      // getSetting gives "" for a missing key, which does not parse, so the method falls back to
      // 6. This runs on every call, even when the proxy part is skipped.
      distanceMethod = Integer.parseInt(getSetting("VZDALENOST_MET"));
    } catch (Exception ex) {
      distanceMethod = 6;
    }
    // settingsChanged starts true, so the first call always applies the proxy settings.
    if (!settingsChanged) return;
    String[] keys = {"http.proxyHost", "http.proxyPort", "http.proxyUser", "http.proxyPassword"};
    for (int i = 0; i < keys.length; i++) {
      String value = AppInfo.service.getString(keys[i], "");
      // An empty value clears the system property, so a proxy removed from the settings stops
      // being used by java.net.
      if (value.isEmpty()) System.clearProperty(keys[i]);
      else System.setProperty(keys[i], value);
    }
    // The default authenticator is JVM-wide and applies to every HTTP request of the program.
    java.net.Authenticator.setDefault(new ProxyAuthenticator());
    settingsChanged = false;
  }

  // --- registration (RegistrationDialog, RegistrationOkListener) ------------------------------
  // The program runs as demo: no key is checked, so the computer code is empty and a stored key
  // changes nothing.

  // RegistrationDialog: the code of this computer shown to be sent to the distributor
  public static String getComputerCode() {
    return "";
  }

  // RegistrationOkListener, after the key was stored under RegistrationDialog.keyProperty
  public static void reloadRegistration() {
    log("registration key stored; no key check in this build, the program stays demo");
  }

  // --- about (AboutListener Ctrl+F1; getIczCodes for AboutPainter is already in AppContext) ----

  // the route library behind gdbservice.Client (its file name) and its build (the file's date)
  public static String getLibraryName() {
    // mapLibraryName adds the platform's prefix and suffix, e.g. "libmapacz.so" on Linux and
    // "mapacz.dll" on Windows.
    return System.mapLibraryName("mapacz");
  }

  public static String getLibraryVersion() {
    // The folders are searched in java.library.path order, and the first file found wins. If none
    // holds it, the result is "".
    for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
      File file = new File(dir, getLibraryName());
      if (file.exists()) return dateFormat.format(new java.util.Date(file.lastModified()));
    }
    return "";
  }

  // the map data (the geographic database of the settings) and its date
  public static String getMapInfo() {
    return AppInfo.service.getString("GdbPath", "");
  }

  public static String getMapVersion() {
    File file = new File(getMapInfo());
    return file.exists() ? dateFormat.format(new java.util.Date(file.lastModified())) : "";
  }

  // Dispatch server
  // ---------------------

  // DispatchDataSource.onMessage, on the session's message thread: an EVENT message of the dispatch
  // server. The form engine reads the server's cars and workers anew each time (remoteSource.getCars/
  // getUsers), so nothing held here goes stale; the event is logged.
  public static void onServerEvent() {
    log("dispatch server event");
  }


  // Transport documents
  // -------------------------

  // AddressHelper.buildUi: shows the audit line (CREATED / LAST_CHANGE of TRANSPORT, see schema.sql) under the form
  public static boolean auditEnabled = true;

  // AddressHelper.updateData (log sheet linking): the main window's trip-log list shows the new count
  public static void updateServiceRecordCount(int count) {
    // The new count comes before clearAll, so the virtual table asks again for every row through
    // SetData.
    stazkaTable.setItemCount(count);
    stazkaTable.clearAll();
    updateStatusBar();
  }

  // PrintMenuTask, ShowContextMenuListener (also IcpPopupListener, AddressMenuListener(2), PlaceMenuListener,
  // AddressMenuHandler; 6.java asks for the same under getPopupOffset): y offset of a pop-up menu below
  // the button that opens it = the height of those buttons (AddressHelper.buildUi makes them getRowHeight() tall)
  public static int getMenuOffset() {
    return getRowHeight();
  }

  // FormContext (ODBORNOST field of the transport form): font of the specialty list; null = the system font
  public static Font sharedFont = null;

  // "Přepočítat vzdálenosti" (Doklady menu): the distances of all documents of the period, through DistanceCalcTask.
  // allowFailure: an incomplete document does not stop the run (DistanceCalcWorker).
  public static boolean allowFailure = true;

  public static void recalculateDistances() {
    int[] counter = new int[1];
    cz.jalrofen.lib.ui.ProgressRunner runner = new cz.jalrofen.lib.ui.ProgressRunner(mainShell, "Probíhá přepočet vzdáleností...");
    // The total is taken from the transports list as currently loaded.
    runner.options.total = transports.size();
    try {
      runner.runWithProgress(new DistanceCalcTask(runner, counter));
    } catch (Exception ex) {
      showError(ex);
    }
    // The list is reloaded even when the run failed; counter[0] holds what the task counted so
    // far.
    reloadTransports();
    setStatus("Přepočteno dokladů: " + counter[0]);
  }

  // Diagnoses
  // ---------------

  // menu Číselníky > Diagnózy: the diagnosis catalogue window, then the catalogue again
  public static void openDiagnoses() {
    try {
      new cz.jalrofen.sanitka.report.DiagnosisPanel(mainShell).open();
    } catch (Exception ex) {
      showError(ex);
    }
    loadDiagnoses();
  }

  // the diagnoses valid today (DIAGNOZA), code -> name; PersonDialog's three diagnosis lists read
  // diagnosisCodes (row i shows code i) and diagnoses (their count; PersonSaveListener checks a code
  // against it); call it also where the other code lists are loaded for an opened data file
  public static void loadDiagnoses() {
    try (Statement statement = connection.createStatement();
         ResultSet rs = statement.executeQuery("SELECT ID, POPIS FROM DIAGNOZA WHERE CURRENT_DATE BETWEEN PLATNOST_OD AND PLATNOST_DO ORDER BY ID")) {
      DiagnosisCatalog.clear();
      diagnoses.clear();
      List<String> codes = new ArrayList<>();
      while (rs.next()) {
        String code = rs.getString(1).trim();
        DiagnosisCatalog.setProperty(code, rs.getString(2) == null ? "" : rs.getString(2));
        diagnoses.setProperty(code, DiagnosisCatalog.getProperty(code));
        codes.add(code);
      }
      // diagnosisCodes is replaced only after every row was read, so readers never see it half
      // built.
      diagnosisCodes = codes.toArray(new String[0]);
    } catch (SQLException exception) {
      logError("loadDiagnoses", exception);
    }
  }


  // Log and settings store
  // -----------------------


// the program's log; NamedLogger(AppContext.Log, X.class) callers (ServerRequest, RouteDialog, ...)
// and AppContext.Log.info/debug/error callers read it
  public static cz.jalrofen.lib.logging.Logger Log = new cz.jalrofen.lib.logging.Logger();

// first thing in run(String[]) / the start, before anything reads AppInfo.service or host/port/dbPath:
//   app.cfg in /var/lib/sanitka.info, user.cfg in ~/.sanitka.info; keys missing there come from
//   the resource /app.cfg shipped with the code (Server=localhost, Port=3050, Path=/var/lib/sanitka)
  static void initSettings()
{
  // The name must be set before ConfigStore is built, because the store is keyed by it.
  cz.jalrofen.lib.i.AppInfo.setAppName("Sanitka.info");
  cz.jalrofen.lib.i.AppInfo.handler = Log;
  cz.jalrofen.lib.i.AppInfo.service = new cz.jalrofen.lib.config.ConfigStore(cz.jalrofen.lib.i.AppInfo.getAppName());
  host = defaultHost = cz.jalrofen.lib.i.AppInfo.service.getString("Server", "");
  port = defaultPort = cz.jalrofen.lib.i.AppInfo.service.getInt("Port", 3050);
  // At start path, dbPath and defaultDbPath hold the same folder.
  dbPath = defaultDbPath = path = cz.jalrofen.lib.i.AppInfo.service.getString("Path", "");
}


  // --- window --------------------------------------------------------------------------------

  public static Display display;
  public static StatusBar statusBar;
  public static int messageStatusIndex = 0, dateStatusIndex = 1, userStatusIndex = 2, roleStatusIndex = 3;
  public static TabFolder tabFolder;          // StartupHandler adds the "Adresy" tab to it (treeParent)
  public static TabFolder treeParent;
  public static TabItem extraTab;             // the dispatch tab; SetMode*/NextPage/TabSelection shift by it
  public static MenuItem tabHost;             // "Zobrazit": one radio item per tab (TabSelectionListener)
  public static ToolBar toolBar;
  public static Color urgentStyle;
  public static boolean shutdownRequested = false;
  public static InfoCommandThread infoThread;
  static SanitkaUpdater updater;              // the automatic update (setting AutomaticUpdate), while the program runs
  public static int mapaCzStatus = -4;          // result of the route library's InitKLM (InitLogTask); About shows it
  private static final LinkedList pendingMissions = new LinkedList();

  // --- lists ---------------------------------------------------------------------------------

  public static Table transportTable;         // transports (TRANSPORT), rows: transports (Mission)
  public static ArrayList transports = new ArrayList();
  public static int visibleMissions = 0;
  public static Combo periodField;            // "MM/YY", PeriodChangeListener
  public static Combo periodCombo;            // transport type filter, EntrySortListener
  public static int[] statusFilters = {0, 1, 2, 3, 4, 5};
  public static Combo searchField;
  public static String searchText = "";
  public static boolean searchActive = false;
  public static Button transportEditButton, transportRemoveButton;
  public static AddressHelper transportDialog;  // ImportFileAction's currentDocument

  public static Table dispatchTable;          // dispatch records (DISPECINK), rows: dispatches (TableRow)
  public static ArrayList dispatches = new ArrayList();
  public static Button dispatchEditButton, dispatchCopyButton, dispatchRemoveButton;
  public static TabFolder modeSelector;       // 0 = period, 1 = date range (ModeToggleListener)
  public static DateTime dateFrom, dateTo;
  public static boolean filterActive = false;  // AdvancedFilterDialog / FilterApplyListener
  public static int filterStateIndex = -1;
  public static String filterSpz = null, filterId = null;
  public static boolean filterEnabled = false;   // InsurerFilterDialog / ApplyFilterListener: transports of one insurer
  public static String filterCode = "111";

  public static Table stazkaTable;            // trip logs (STAZKA), rows: serviceRecords (ServiceRecord)
  public static Button stazkaEditButton, stazkaRemoveButton;

  public static Table personTable;            // persons (LIDE), rows: persons (PersonRecord)
  public static int visibleCount = 0;
  public static Combo statusCombo;            // person type filter, SortRowsListener
  public static Button personEditButton, personRemoveButton;

  public static Table carTable;               // vehicles (VOZIDLO), rows: vehicles (ListingRecord)
  public static Button carEditButton, carRemoveButton;

  public static Composite navImage;           // the address panel, put into the "Adresy" tab
  public static Table addressTable;           // addresses (ADRESA), rows: addresses (Address)
  public static ArrayList addresses = new ArrayList();
  public static int addressCount = 0, addressIndex = 0;
  public static Combo parentFilter;           // address type filter, TableSortListener
  public static Button editButton, deleteButton;

  public static String[] loadedItems = new String[0];        // user names attached to config.fdb

  // --- start ---------------------------------------------------------------------------------

  public static void run(String[] args) {
    // initSystemDb reads the setting SystemDb, so the settings come first. startupArgs is set
    // before the shell opens, because StartupHandler runs on its first Show.
    initSettings();
    initSystemDb();
    startupArgs = args;
    buildMainWindow();
    // the startup sequence (login, config.fdb, forms) runs when the shell is first shown
    mainShell.addListener(SWT.Show, new StartupHandler());
    mainShell.open();
    // The standard SWT event loop. shutdown runs only after the main shell is disposed.
    while (!mainShell.isDisposed()) {
      if (!display.readAndDispatch()) display.sleep();
    }
    shutdown();
  }

  // the main window with its menu, toolbar, status bar and lists, not yet shown
  static void buildMainWindow() {
    display = Display.getDefault();
    Sanitka.initHelpViewer();
    mainShell = new Shell(display, SWT.SHELL_TRIM);
    mainShell.setText(AppInfo.getAppName());
    mainShell.setImage(cz.jalrofen.icons.SteelIcon.getImage());
    mainShell.setLayout(new FormLayout());
    urgentStyle = new Color(display, 255, 220, 220);
    buildMenu();
    buildToolbar();
    // Four fields, matching messageStatusIndex .. roleStatusIndex (0 to 3).
    statusBar = new StatusBar(mainShell, 4);
    tabFolder = treeParent = new TabFolder(mainShell, SWT.TOP);
    FormData fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.right = new FormAttachment(100);
    fd.top = new FormAttachment(toolBar);
    // The folder attaches to the toolbar and the status bar, so both must exist before this point.
    fd.bottom = new FormAttachment(statusBar.getControl());
    tabFolder.setLayoutData(fd);
    tabFolder.addSelectionListener(new TabSelectionListener());
    // The build order fixes the tab indices: 0 transports, 1 dispatch, 2 trip logs, 3 persons, 4
    // vehicles. updateStatusBar and the Ctrl+digit items rely on that order; StartupHandler later
    // adds the address tab as index 5.
    buildTransportTab();
    buildDispatchTab();
    buildStazkaTab();
    buildPersonTab();
    buildCarTab();
    buildAddressPanel();
    mainShell.addShellListener(new SettingsPersister());
    mainShell.addControlListener(new ShellStateSaver());
    mainShell.addTraverseListener(new FocusKeyListener());
    display.addFilter(SWT.KeyDown, new NumberShortcutListener());
    try {
      // If a saved size does not parse, the window falls back to 1000 × 700, and the maximised
      // flag is then not applied.
      mainShell.setSize(Integer.parseInt(AppInfo.service.getString("ShellSize_X", "1000")), Integer.parseInt(AppInfo.service.getString("ShellSize_Y", "700")));
      mainShell.setMaximized(AppInfo.service.getString("ShellMaximized", "0").equals("1"));
    } catch (Exception ex) {
      mainShell.setSize(1000, 700);
    }
  }
  // Address register and address list
  // ---------------------------------------

  // The address register (RUIAN tables OBEC, COBCE, ULICEGJ, ADRESA, PSC, KRAJ; SQLite). Callers:
  // lib.ui.AddressDialog (through From/ToAddressListener, AddressPointListener, AddressLookupListener,
  // AddressSaveListener/3), Address.importCsv, report.AddressDialog.findCoordinates,
  // AddressSelectListener, MapView / AddressCoordinateTask, DbImportDialog.
  // Declare it AFTER `Log` (static initialisation order: the constructor takes the logger).
  public static final SqliteDatabase systemDb = new SqliteDatabase(Log);

  // Call in run() right after initSettings(): the register is the file named by the setting
  // "SystemDb" (default: system.db in the program's data folder). Failures (no driver, no file) are
  // only logged; the callers then report their own errors.
  static void initSystemDb()
  {
    try
    {
      // The setting SystemDb overrides the default file, which is system.db in the program's data
      // folder.
      systemDb.configure("org.sqlite.JDBC", "jdbc:sqlite:" + AppInfo.service.getString("SystemDb",
          ConfigStore.appDataDir(AppInfo.service.key) + File.separator + "system.db"), null, null);
      systemDb.open();
      // a register that has no tables yet gets those of register.sql
      if (systemDb.queryLong("SELECT COUNT(*) FROM sqlite_master", null) == 0)
      {
        systemDb.deriveName();
        for (String command : readSchema("register.sql"))
          systemDb.executeUpdate(command);
        systemDb.open();
      }
    }
    catch (Throwable ex)
    {
      logError("address register", ex);
    }
  }

  // The register's municipalities (OBEC) sorted by name, their IDs in the same order: the first
  // two arguments of lib.ui.AddressDialog (callers above). Read once, on first use.
  private static int[] municipalityIds = null;
  private static String[] municipalityNames = null;

  public static int[] getMunicipalityIds()
  {
    loadMunicipalities();
    return municipalityIds != null ? municipalityIds : new int[0];
  }

  public static String[] getMunicipalityNames()
  {
    loadMunicipalities();
    return municipalityNames != null ? municipalityNames : new String[0];
  }

  /**
   * Synchronized so that concurrent first calls load the list only once. On failure nothing is
   * stored, so the next call tries again; until then the getters return empty arrays.
   */
  private static synchronized void loadMunicipalities()
  {
    if (municipalityNames != null)
      return;
    ArrayList<Integer> ids = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    try
    {
      ResultSet rs = systemDb.executeQuery2("SELECT ID, NAZEV FROM OBEC ORDER BY NAZEV;");
      while (rs.next())
      {
        ids.add(rs.getInt(1));
        names.add(rs.getString(2));
      }
      rs.close();
    }
    catch (Exception ex)
    {
      logError("municipalities", ex);
      return;
    }
    // The IDs are filled before the names, and the early return tests the names, so a non-null
    // municipalityNames means both arrays are ready.
    municipalityIds = new int[ids.size()];
    for (int i = 0; i < municipalityIds.length; i++)
      municipalityIds[i] = ids.get(i);
    municipalityNames = names.toArray(new String[0]);
  }

  // AddressSelectionHandler (double click in the address table) and the address panel's "Upravit"
  // button: edits the address in row index of the address list, reloads the list after OK.
  public static void openAddress(int index)
  {
    if (index < 0)
      return;
    try
    {
      Address address = (Address) addresses.get(index);
      if (new cz.jalrofen.sanitka.report.AddressDialog(mainShell, address.adresaId).showDialog(true, null) != 0)
        reloadAddresses();
    }
    catch (Exception ex)
    {
      showError(ex);
    }
  }



  private static MenuItem menuItem(Menu menu, String text, Listener listener) {
    MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(text);
    item.addListener(SWT.Selection, listener);
    return item;
  }

  private static Menu subMenu(Menu bar, String text) {
    MenuItem cascade = new MenuItem(bar, SWT.CASCADE);
    cascade.setText(text);
    Menu menu = new Menu(mainShell, SWT.DROP_DOWN);
    cascade.setMenu(menu);
    return menu;
  }

  private static void buildMenu() {
    Menu bar = new Menu(mainShell, SWT.BAR);
    mainShell.setMenuBar(bar);
    Menu file = subMenu(bar, "&Soubor");
    new MenuItem(file, SWT.PUSH).setText("&Otevřít soubor ...");
    // getItem(0) is the item just created; the index-based lookups here depend on the order in
    // which items are added. getItemCount() - 1 always means the item created just before.
    file.getItem(0).addSelectionListener(new CheckStatusAction());
    new MenuItem(file, SWT.PUSH).setText("&Vlastnosti souboru ...");
    file.getItem(1).addSelectionListener(new ImportDispatchAction());
    menuItem(file, "&Nastavení ...", new DataResetListener());
    backupItem = menuItem(file, "&Zálohovat ...", new RunBackupAction());
    menuItem(file, "No&vý soubor", event -> {
      try {
        // The year of the period becomes the file name. POPIS is "" rather than null, because the
        // column is NOT NULL.
        newDataFile(String.valueOf(periodYear), getSetting("FIRMA") != null ? getSetting("FIRMA") : "", "");
      } catch (Exception exception) {
        showError(exception, mainShell, "Nový soubor");
      }
    });
    menuItem(file, "Správa &uživatelů ...", new ReportListener());
    menuItem(file, "Změna &hesla ...", new SettingsLoadListener());
    menuItem(file, "&Kalibrace tiskárny ...", event -> openPrinterCalibration());
    new MenuItem(file, SWT.SEPARATOR);
    new MenuItem(file, SWT.PUSH).setText("&Konec");
    file.getItem(file.getItemCount() - 1).addSelectionListener(new CloseAction());

    Menu docs = subMenu(bar, "&Doklady");
    new MenuItem(docs, SWT.PUSH).setText("&Nový doklad ...");
    docs.getItem(0).addSelectionListener(new ShowDialogAction());
    menuItem(docs, "Na&jít doklad ...", new ImportFileAction());
    menuItem(docs, "&Obnovit seznamy", new ReloadAllAction());
    menuItem(docs, "Přepočítat &vzdálenosti", event -> recalculateDistances());
    new MenuItem(docs, SWT.SEPARATOR);
    menuItem(docs, "&Vytvořit dávku ...", event -> generateBatch());
    menuItem(docs, "&Dávky ...", new OpenBatchListAction());
    menuItem(docs, "&Sekundární transporty ...", new OpenSecondaryTransportsAction());
    new MenuItem(docs, SWT.PUSH).setText("Import &dávky ...");
    docs.getItem(docs.getItemCount() - 1).addSelectionListener(new BatchImportAction());
    new MenuItem(docs, SWT.PUSH).setText("&Import dat ...");
    docs.getItem(docs.getItemCount() - 1).addSelectionListener(new ImportAndReloadAction());
    codeListImportItem = menuItem(docs, "Import &číselníku ...", new OpenCodeListImportAction());
    new MenuItem(docs, SWT.PUSH).setText("&Export dat ...");
    docs.getItem(docs.getItemCount() - 1).addSelectionListener(new ExportAction());
    new MenuItem(docs, SWT.SEPARATOR);
    menuItem(docs, "&Filtr dispečinku ...", new OpenDispatchFilterAction());
    menuItem(docs, "Filtr &pojišťovny ...", new OpenInsurerFilterAction());

    tabHost = new MenuItem(bar, SWT.CASCADE);
    tabHost.setText("&Zobrazit");
    Menu view = new Menu(mainShell, SWT.DROP_DOWN);
    tabHost.setMenu(view);
    String[] tabs = {"&Transporty", "&Dispečink", "&Stážky", "&Osoby", "&Vozidla", "&Adresy"};
    // actions[i] belongs to tabs[i]; both arrays must stay in the same order.
    Listener[] actions = {new ResetPageListener(), new SetModeOneAction(), new NextPageListener(), new SetModeTwoAction(), new SetModeThreeAction(), new SetModeFourAction()};
    for (int i = 0; i < tabs.length; i++) {
      MenuItem item = new MenuItem(view, SWT.RADIO);
      // Text after the tab character is only the shortcut label. No accelerator is set here; the
      // key handling is the KeyDown filter NumberShortcutListener.
      item.setText(tabs[i] + "\tCtrl+" + (i + 1));
      item.addListener(SWT.Selection, actions[i]);
    }

    Menu reports = subMenu(bar, "&Výkazy");
    menuItem(reports, "&Měsíční výkaz ...", new OpenMonthReportAction());
    menuItem(reports, "&Výkony ...", new OpenPerformanceReportAction());
    menuItem(reports, "&Poukazy ...", new OpenPrescriptionReportAction());
    menuItem(reports, "&Kapacita vozidel ...", new OpenCapacityCheckAction());
    menuItem(reports, "&Nákladová střediska ...", new OpenCostCentreReportAction());
    menuItem(reports, "Dávky &poukazů ...", new OpenVoucherBatchReportAction());
    menuItem(reports, "&IČP žadatele ...", new OpenIcpReportAction());
    menuItem(reports, "&Zdravotní pojišťovny ...", new OpenZpReportAction());
    menuItem(reports, "Pře&kročení limitu ...", new OpenOverLimitReportAction());
    menuItem(reports, "Kontrola &limitů pojišťoven ...", event -> checkInsurerLimits());
    menuItem(reports, "&Úhrady ...", new OpenReimbursementsAction());
    new MenuItem(reports, SWT.SEPARATOR);
    menuItem(reports, "&Kilometry ...", new OpenMileageReportAction());
    menuItem(reports, "P&HM ...", new OpenFuelReportAction());
    menuItem(reports, "V&ozidla ...", new OpenVehicleReportAction());
    menuItem(reports, "Ř&idiči ...", new OpenDriverReportAction());
    menuItem(reports, "Výkaz ři&dičů ...", event -> openDriverStatement());
    menuItem(reports, "O&blasti ...", new OpenAreaReportAction());
    menuItem(reports, "Jízdy za &měsíc ...", new OpenMonthlyTripReportAction());

    Menu codes = subMenu(bar, "Čí&selníky");
    new MenuItem(codes, SWT.PUSH).setText("&Kódy dopravy ...");
    codes.getItem(0).addSelectionListener(new OpenTransportCodesAction());
    menuItem(codes, "&Zdravotní výkony ...", new OpenDocumentAction());
    menuItem(codes, "&Odbornosti ...", new OpenReportAction());
    menuItem(codes, "&Pracoviště ...", new OpenFormAction());
    menuItem(codes, "&Nákladová střediska ...", new OpenSettingsAction());
    menuItem(codes, "Zdravotní &pojišťovny ...", new ExportAndExitAction());
    menuItem(codes, "&Diagnózy ...", event -> openDiagnoses());
    menuItem(codes, "&Důvody ...", new OpenReasonDialogAction());
    menuItem(codes, "Důvod &transportu ...", new TransportReasonAction());
    menuItem(codes, "Důvod d&oprovodu ...", new EscortReasonAction());
    menuItem(codes, "Pokyny &posádce ...", new PositionInstructionsAction());
    menuItem(codes, "&Speciální požadavky ...", new SpecialRequestsAction());
    menuItem(codes, "Důvod &jinam ...", new ReasonOtherAction());

    Menu help = subMenu(bar, "&Nápověda");
    menuItem(help, "&Obsah", new HelpIndexListener());
    menuItem(help, "&Novinky", new NewsOpenListener());
    menuItem(help, "&Registrace ...", event -> new RegistrationDialog(mainShell, null).open());
    menuItem(help, "O &programu ...", new ExportListener());
  }

  private static void toolItem(String text, Listener listener) {
    ToolItem item = new ToolItem(toolBar, SWT.PUSH);
    item.setText(text);
    item.addListener(SWT.Selection, listener);
  }

  private static void buildToolbar() {
    toolBar = new ToolBar(mainShell, SWT.FLAT | SWT.RIGHT);
    FormData fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.right = new FormAttachment(100);
    fd.top = new FormAttachment(0);
    toolBar.setLayoutData(fd);
    toolItem("Nový doklad", new ToolbarActionListener());
    toolItem("Najít doklad", new ImportFileAction());
    toolItem("Nastavení", new MenuActionListener());
    toolItem("Obnovit", new ReloadAllAction());
  }

  // a tab with a virtual table and a row of buttons under it
  private static Table buildTab(String title, String[] columns, String widthKey, Listener filler, Composite[] page) {
    TabItem tab = new TabItem(tabFolder, 0);
    tab.setText(title);
    Composite c = new Composite(tabFolder, 0);
    c.setLayout(new FormLayout());
    tab.setControl(c);
    page[0] = c;
    // the dispatch records are selected several at once for "Vytvořit doklady" (TableRow.saveTransports)
    Table table = new Table(c, SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION | (title.equals("Dispečink") ? SWT.MULTI : SWT.SINGLE));
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    for (int i = 0; i < columns.length; i++) {
      TableColumn column = new TableColumn(table, 0);
      column.setText(columns[i]);
      int width = 100;
      try {
        // The width keys are widthKey plus the column index, e.g. "TransportColumn_0". A value
        // that does not parse keeps 100.
        width = Integer.parseInt(AppInfo.service.getString(widthKey + i, "100"));
      } catch (Exception ex) {
      }
      column.setWidth(width);
    }
    // SWT.VIRTUAL: rows are filled on demand by the SetData listener.
    table.addListener(SWT.SetData, filler);
    return table;
  }

  private static Button button(Composite parent, String text, Control left, boolean enabled) {
    Button b = new Button(parent, SWT.PUSH);
    b.setText(text);
    b.setEnabled(enabled);
    FormData fd = new FormData();
    // The buttons are chained left to right with a 5 px gap, each 100 px wide, along the bottom
    // edge.
    fd.left = left == null ? new FormAttachment(0) : new FormAttachment(left, 5);
    fd.bottom = new FormAttachment(100);
    fd.width = 100;
    b.setLayoutData(fd);
    return b;
  }

  // places the table between the top control (or the page top) and the button row
  private static void layoutTable(Table table, Control top, Control buttons) {
    FormData fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.right = new FormAttachment(100);
    fd.top = top == null ? new FormAttachment(0) : new FormAttachment(top, 5);
    // The -5 offset ends the table 5 px above the top of the button row.
    fd.bottom = new FormAttachment(buttons, -5);
    table.setLayoutData(fd);
  }

  private static void buildTransportTab() {
    Composite[] page = new Composite[1];
    transportTable = buildTab("Transporty", new String[] {"Číslo", "Typ", "Dne", "Odjezd", "Příjezd", "Km", "IČP firmy", "IČP", "SPZ", "RČ", "Jméno", "Důvod", "Příznaky", "Body"},
        "TransportColumn_", new TransportRowFiller(new DecimalFormat("00000000")), page);
    Composite c = page[0];
    periodField = new Combo(c, SWT.READ_ONLY);
    // Labels are "MM/" plus the last two digits of the year. Index 0 is January, so select(month)
    // takes the 0-based month.
    for (int m = 1; m <= 12; m++) periodField.add((m < 10 ? "0" : "") + m + "/" + String.valueOf(year).substring(2));
    periodField.select(month);
    periodField.addSelectionListener(new PeriodChangeListener());
    periodField.setLayoutData(new FormData());
    periodCombo = new Combo(c, SWT.READ_ONLY);
    periodCombo.setItems(new String[] {"všechny doklady", "TRAN", "LSPP", "ZS", "NP", "PCR"});
    periodCombo.select(0);
    periodCombo.addSelectionListener(new EntrySortListener());
    FormData fd = new FormData();
    fd.left = new FormAttachment(periodField, 5);
    periodCombo.setLayoutData(fd);
    searchField = new Combo(c, 0);
    fd = new FormData();
    fd.left = new FormAttachment(periodCombo, 15);
    fd.width = 150;
    searchField.setLayoutData(fd);
    Button search = new Button(c, SWT.PUSH);
    search.setText("Hledat");
    search.addSelectionListener(new SearchTextListener());
    fd = new FormData();
    fd.left = new FormAttachment(searchField, 5);
    search.setLayoutData(fd);
    Button add = button(c, "Nový", null, true);
    add.addSelectionListener(new ShowDialogAction());
    transportEditButton = button(c, "Upravit", add, false);
    transportEditButton.addListener(SWT.Selection, new ToolbarActionListener());
    transportRemoveButton = button(c, "Smazat", transportEditButton, false);
    transportRemoveButton.addSelectionListener(new MapRefreshListener());
    layoutTable(transportTable, periodField, add);
    transportTable.addSelectionListener(new TransportSelectionListener());
    transportTable.addKeyListener(new DeleteKeyListener());
    for (int i = 0; i < transportTable.getColumnCount(); i++) transportTable.getColumn(i).addListener(SWT.Selection, new TransportColumnSortListener());
  }

  private static void buildDispatchTab() {
    Composite[] page = new Composite[1];
    dispatchTable = buildTab("Dispečink", new String[] {"Dne", "Vytvořen", "Odkud", "Kam", "Jméno", "RČ", "Pokyny", "SPZ", "Řidič", "Řidič 2", "Odjezd plán", "Odjezd", "Příjezd", "Návrat", "Předání", "Doklad", "Poznámka"},
        "DispecinkColumn_", new DispatchRowFiller(new java.text.SimpleDateFormat("d.M.yyyy"), new java.text.SimpleDateFormat("d.M.yyyy H:mm"),
            new Color(display, 255, 255, 200), new Color(display, 200, 255, 200), new Color(display, 220, 220, 220)), page);
    // The tab just added is the dispatch tab, so this must be read right after its buildTab.
    extraTab = tabFolder.getItem(tabFolder.getItemCount() - 1);
    Composite c = page[0];
    modeSelector = new TabFolder(c, SWT.TOP);
    TabItem period = new TabItem(modeSelector, 0);
    period.setText("Období");
    TabItem range = new TabItem(modeSelector, 0);
    range.setText("Rozsah dat");
    Composite r = new Composite(modeSelector, 0);
    r.setLayout(new org.eclipse.swt.layout.RowLayout());
    range.setControl(r);
    period.setControl(new Composite(modeSelector, 0));
    dateFrom = new DateTime(r, SWT.DATE | SWT.DROP_DOWN);
    dateTo = new DateTime(r, SWT.DATE | SWT.DROP_DOWN);
    Button book = new Button(r, SWT.PUSH);
    book.setText("Kniha dispečinku");
    book.addSelectionListener(new DateRangeApplyListener());
    Button order = new Button(r, SWT.PUSH);
    order.setText("Příkaz k jízdě");
    order.addSelectionListener(new DateRangeSetListener());
    modeSelector.addListener(SWT.Selection, new ModeToggleListener());
    FormData fd = new FormData();
    fd.left = new FormAttachment(0);
    fd.right = new FormAttachment(100);
    modeSelector.setLayoutData(fd);
    Button add = button(c, "Nový", null, true);
    add.addSelectionListener(new RefreshListenerOne());
    dispatchEditButton = button(c, "Upravit", add, false);
    dispatchEditButton.addSelectionListener(new SelectFirstItemListener());
    dispatchCopyButton = button(c, "Kopírovat", dispatchEditButton, false);
    dispatchCopyButton.addSelectionListener(new RefreshListenerTwo());
    dispatchRemoveButton = button(c, "Smazat", dispatchCopyButton, false);
    dispatchRemoveButton.addSelectionListener(new RefreshListenerThree());
    // transport documents for the selected records (TableRow.saveTransports)
    button(c, "Vytvořit doklady", dispatchRemoveButton, true).addListener(SWT.Selection, event -> createTransports());
    layoutTable(dispatchTable, modeSelector, add);
    dispatchTable.addSelectionListener(new DispatchSelectionListener());
    dispatchTable.addKeyListener(new DispatchTableDeleteKeyListener());
    for (int i = 0; i < dispatchTable.getColumnCount(); i++) dispatchTable.getColumn(i).addListener(SWT.Selection, new ColumnSortAction());
  }

  private static void buildStazkaTab() {
    Composite[] page = new Composite[1];
    stazkaTable = buildTab("Stážky", new String[] {"SPZ", "Řidič", "Od", "Do"}, "StazkaColumn_", new StazkaRowFiller(), page);
    Composite c = page[0];
    Button add = button(c, "Nová", null, true);
    add.addSelectionListener(new RefreshListenerFour());
    stazkaEditButton = button(c, "Upravit", add, false);
    stazkaEditButton.addSelectionListener(new SelectSecondItemListener());
    stazkaRemoveButton = button(c, "Smazat", stazkaEditButton, false);
    stazkaRemoveButton.addSelectionListener(new RefreshListenerFive());
    layoutTable(stazkaTable, null, add);
    stazkaTable.addSelectionListener(new StazkaSelectionListener());
    stazkaTable.addKeyListener(new ShortcutKeyListenerTwo());
    for (int i = 0; i < stazkaTable.getColumnCount(); i++) stazkaTable.getColumn(i).addListener(SWT.Selection, new ColumnSortActionTwo());
  }

  private static void buildPersonTab() {
    Composite[] page = new Composite[1];
    personTable = buildTab("Osoby", new String[] {"Příjmení", "Jméno", "RČ", "Počet", "Cizinec", "Ulice", "Obec", "PSČ", "Poznámka", "Telefon"}, "PeopleColumn_", new PersonRowFiller(), page);
    Composite c = page[0];
    statusCombo = new Combo(c, SWT.READ_ONLY);
    statusCombo.setItems(new String[] {"všechny osoby", "lékaři", "pacienti", "řidiči", "zdravotníci"});
    statusCombo.select(0);
    statusCombo.addSelectionListener(new SortRowsListener());
    statusCombo.setLayoutData(new FormData());
    Button add = button(c, "Nová", null, true);
    add.addSelectionListener(new RefreshDataHandler());
    personEditButton = button(c, "Upravit", add, false);
    personEditButton.addSelectionListener(new SelectionHandler());
    personRemoveButton = button(c, "Smazat", personEditButton, false);
    personRemoveButton.addSelectionListener(new RefreshHandler());
    layoutTable(personTable, statusCombo, add);
    personTable.addSelectionListener(new PersonSelectionListener());
    personTable.addKeyListener(new KeyPressHandler());
    for (int i = 0; i < personTable.getColumnCount(); i++) personTable.getColumn(i).addListener(SWT.Selection, new ColumnSortListener());
  }

  private static void buildCarTab() {
    Composite[] page = new Composite[1];
    carTable = buildTab("Vozidla", new String[] {"Č.", "SPZ", "Značka", "Typ", "Druh", "Kapacita", "Poznámka"}, "CarColumn_", new CarRowFiller(), page);
    Composite c = page[0];
    Button add = button(c, "Nové", null, true);
    add.addSelectionListener(new RefreshListenerSix());
    carEditButton = button(c, "Upravit", add, false);
    carEditButton.addSelectionListener(new SelectThirdItemListener());
    carRemoveButton = button(c, "Smazat", carEditButton, false);
    carRemoveButton.addSelectionListener(new ClearHandler());
    layoutTable(carTable, null, add);
    carTable.addSelectionListener(new CarSelectionListener());
    carTable.addKeyListener(new ShortcutKeyListenerThree());
    for (int i = 0; i < carTable.getColumnCount(); i++) carTable.getColumn(i).addListener(SWT.Selection, new ColumnSortActionThree());
  }

  // the address panel; StartupHandler puts it into the "Adresy" tab after the login
  private static void buildAddressPanel() {
    navImage = new Composite(tabFolder, 0);
    navImage.setLayout(new FormLayout());
    navImage.setVisible(false);
    parentFilter = new Combo(navImage, SWT.READ_ONLY);
    parentFilter.setItems(new String[] {"všechny adresy", "zdravotnická zařízení", "ostatní", "vlastní"});
    parentFilter.select(0);
    parentFilter.addSelectionListener(new TableSortListener());
    parentFilter.setLayoutData(new FormData());
    addressTable = new Table(navImage, SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE | SWT.CHECK);
    addressTable.setHeaderVisible(true);
    String[] columns = {"Název", "Ulice", "Obec", "Část obce", "PSČ", "IČZ", "Priorita", "X", "Y", "Vybraná"};
    for (int i = 0; i < columns.length; i++) {
      TableColumn column = new TableColumn(addressTable, 0);
      column.setText(columns[i]);
      column.setWidth(100);
      try {
        column.setWidth(Integer.parseInt(AppInfo.service.getString("AddressColumn_" + i, "100")));
      } catch (Exception ex) {
      }
      column.addListener(SWT.Selection, new AddressColumnSortListener());
    }
    addressTable.addListener(SWT.SetData, new AddressRowFiller());
    addressTable.addSelectionListener(new AddressSelectionHandler());
    editButton = button(navImage, "Upravit", null, false);
    editButton.addListener(SWT.Selection, e -> openAddress(addressTable.getSelectionIndex()));
    deleteButton = button(navImage, "Smazat", editButton, false);
    deleteButton.addSelectionListener(new DeleteItemListener());
    layoutTable(addressTable, parentFilter, editButton);
  }

  // --- startup sequence members (StartupHandler) ---------------------------------------------

  // after the config.fdb connection: loads the data file's lists
  public static void onConnected() {
    // On the first connection no file is open yet. openLastDataFile goes through setDatabaseLabel,
    // which reloads the lists itself.
    if (fileName.isEmpty()) openLastDataFile();
    else reloadAll();
    refreshTitle();
  }

  // the data file used last by this user, else the newest one listed in SOUBOR of config.fdb
  static void openLastDataFile() {
    // The CASE sorts the row named like this user's DataFile first, then the rest newest first by
    // VYTVOREN. With DataFile "B" and a newer file "A", "B" is opened.
    try (PreparedStatement st = dbConnection.prepareStatement("SELECT NAME, PATH FROM SOUBOR ORDER BY (CASE WHEN NAME = ? THEN 0 ELSE 1 END), VYTVOREN DESC")) {
      st.setString(1, AppInfo.service.getString("DataFile", ""));
      ResultSet rs = st.executeQuery();
      // Only the first row is used. An empty SOUBOR opens nothing.
      if (rs.next()) setDatabaseLabel(rs.getString("PATH").trim(), rs.getString("NAME").trim(), rs.getString("NAME").trim() + ".fdb");
    } catch (Exception ex) {
      logError("data file", ex);
    }
  }

  // StartupHandler after the login: the data file this user had open last (in the data folder),
  // so that the address import at start has its ADRESA; with setDatabaseLabel: the form engine's
  // connections (formeditor.Database.getConnection/getPrimaryConnection) are the open data file's
  public static void initDatabase() {
    String last = AppInfo.service.getString("DataFile", "");
    // A file is opened here only when none is open yet. After this, database and addressDatabase
    // always point to the same object as connection, even when it is null.
    if (connection == null && !last.isEmpty())
      try {
        connection = new DatabaseConnectorOne("SELECT 1 FROM RDB$DATABASE", databaseUrl(last + ".fdb"));
      } catch (Exception ex) {
        logError("data file", ex);
      }
    database = addressDatabase = connection;
  }

  // StartupHandler, after SettingsDialog.reconnectDispatcher() shut the route library down: starts it again
  public static void initSession(boolean force) {
    connectRouteService(force);
  }

  // OpenReasonDialogAction, after the reason lists window: no reason list is kept here (the dialogs read
  // CISELNIK_SIMPLE themselves), so there is nothing to load again
  public static void refreshAfterReasons() {
  }

  /** StartupHandler, once the settings are loaded: the user's roles (FileInfoDialog's lists) */
  public static void applyRoles() {
    // SYSDBA is matched case-insensitively. Every operator is also a dispatcher.
    boolean admin = userName.equalsIgnoreCase("SYSDBA");
    isOperator = operatorAccess = admin || listed("OPERATOR_LIST");
    isDispatcher = dispatcherAccess = isOperator || listed("DISPATCHER_LIST");
  }

  private static boolean listed(String list) {
    String users = getSetting(list);
    // The lists are separated by "|" and compared case-insensitively: "USER1|user2" matches the
    // user "USER2".
    if (users != null)
      for (String user : users.split("\\|"))
        if (user.equalsIgnoreCase(userName)) return true;
    return false;
  }

  // admin-only toolbar/menu state after the role is known
  public static void initToolbar() {
    dispatchCopyButton.setEnabled(false);
    // Item 2 is "Nastavení", the third item buildToolbar adds.
    toolBar.getItem(2).setEnabled(adminFlag);
  }

  public static void initStatusBar() {
    statusBar.setStatusText(userStatusIndex, userName);
    updateStatusBar();
  }

  // the timers and threads that run while the window is open
  public static void startServices() {
    refreshSettings();
    // The delays are in milliseconds: the clock first runs after 1 s, maintenance after 5 s, the
    // form processor after 50 ms.
    display.timerExec(1000, new StatusClockUpdater(new java.text.SimpleDateFormat("d.M.yyyy H:mm:ss")));
    display.timerExec(5000, new PeriodicMaintenance());
    display.timerExec(50, new BackgroundFormProcessor());
    infoThread = new InfoCommandThread();
    // A daemon thread, so it does not keep the JVM alive after the window closes.
    infoThread.setDaemon(true);
    infoThread.start();
    if (AppInfo.service.getString("AutomaticUpdate", "1").equals("1")) updater = new SanitkaUpdater();
    // a data file is for one year, the one newDataFile records as START_ROK (older files: two digits):
    // remind to create a new one once that year has passed
    String start = getSetting("START_ROK");
    // A four-digit and a two-digit START_ROK compare the same modulo 100 (2041 and 41 both give
    // 41). The reminder appears once the current year's last two digits are larger.
    if (!start.isEmpty() && new GregorianCalendar().get(Calendar.YEAR) % 100 > Integer.parseInt(start.trim()) % 100) new NewYearReminderDialog(mainShell).show();
  }

  /** internal documents are in use: some internal form (*.fe of the data folder) is loaded */
  public static boolean isInternalDocumentEnabled() {
    return !AddressHelper.settings.isEmpty();
  }

  // StartupHandler drops the admin-only menu items (import of code lists, backup) for other users
  public static MenuItem codeListImportItem, backupItem, addressDialog, residenceDialog;
  public static Control address4CadastralDistrict;

  public static void clearAddressFilter(Object unused) {
    parentFilter.select(0);
    parentFilter.notifyListeners(SWT.Selection, new Event());
  }

  public static void resetPrintFilter(Object unused) {
    filterActive = false;
  }

  public static void clearCadastralDistrictFilter(Object unused) {
    clearAddressFilter(unused);
  }

  // user names attached to config.fdb; StartupHandler compares their count with the licence
  public static void refreshAll() {
    try {
      ArrayList users = new ArrayList();
      Statement st = dbConnection.createStatement();
      // DISTINCT gives one entry per user here. getAdminNames keeps one entry per attachment
      // instead.
      ResultSet rs = st.executeQuery("SELECT DISTINCT MON$USER FROM MON$ATTACHMENTS WHERE MON$SYSTEM_FLAG = 0;");
      while (rs.next()) users.add(rs.getString(1).trim());
      rs.close();
      st.close();
      loadedItems = (String[]) users.toArray(new String[0]);
    } catch (Exception ex) {
      logError("refreshAll", ex);
    }
  }

  public static String[] getLoadedItems() {
    return loadedItems;
  }

  // --- period (PeriodChangeListener) --------------------------------------------------------

  public static boolean correction = true;    // documents of the period may be edited
  public static int batchStatus = 0;          // batches (DAVKA) already made for the period
  // menu items that follow correction; none is wired yet, the listener skips null ones
  public static MenuItem houseNumberField, residence4YField, residence5IdField, residence5StreetField, orientationField, residence4XField;

  public static void prepareBatch() {
    batchStatus = 0;
    try {
      PreparedStatement st = connection.prepareStatement("SELECT COUNT(*) FROM DAVKA WHERE (OBDOBI_ROK = ?) AND (OBDOBI_MESIC = ?);");
      // The count uses year and month, the period of the lists; month is 0-based, hence + 1.
      st.setInt(1, year);
      st.setInt(2, month + 1);
      ResultSet rs = st.executeQuery();
      if (rs.next()) batchStatus = rs.getInt(1);
      rs.close();
      st.close();
    } catch (Exception ex) {
      logError("prepareBatch", ex);
    }
  }

  public static void applyPeriod(int y, int m) {
    periodYear = y;
    // m is 0-based: applyPeriod(y, 0) gives periodMonth 1.
    periodMonth = m + 1;
  }

  // --- status bar, title, tabs ---------------------------------------------------------------

  public static void setStatus(String text) {
    if (statusBar != null) statusBar.setStatusText(messageStatusIndex, text);
  }

  public static void updateStatusBar() {
    // The counts are in tab order; the address tab's count is addressCount.
    int[] counts = {visibleMissions, dispatches.size(), serviceRecords.size(), visibleCount, vehicles.size(), addressCount};
    int tab = tabFolder.getSelectionIndex();
    // No selection (-1), or an index past the counts, shows an empty text.
    setStatus(tab >= 0 && tab < counts.length ? "Počet záznamů: " + counts[tab] : "");
  }

  public static void refreshTitle() {
    mainShell.setText(AppInfo.getAppName() + " - " + dbPath + " [" + periodField.getText() + "]");
  }

  // selects tab i (0 transports, 1 dispatch, then trip logs, persons, vehicles, addresses)
  public static void setPage(int i) {
    // Indices past the existing tabs are ignored, e.g. 5 before the address tab is added.
    if (i >= tabFolder.getItemCount()) return;
    tabFolder.setSelection(i);
    // SWT's setSelection sends no selection event, so it is fired here for TabSelectionListener.
    tabFolder.notifyListeners(SWT.Selection, new Event());
  }

  // number of dialogs open over the main window (NumberShortcutListener)
  public static int getOpenDialogs() {
    // Minus one for the main shell itself.
    return display.getShells().length - 1;
  }

  // re-applies the list filters (type combos) after settings change or a tab switch
  public static void applyFilters(boolean refresh) {
    if (!refresh) return;
    // Firing each combo's selection reruns its filter with the current choice.
    periodCombo.notifyListeners(SWT.Selection, new Event());
    statusCombo.notifyListeners(SWT.Selection, new Event());
    parentFilter.notifyListeners(SWT.Selection, new Event());
  }

  public static void applySearch() {
    reloadTransports();
  }

  public static void refreshView() {
    transportTable.clearAll();
    updateStatusBar();
  }

  public static void openSettings() {
    new DataResetListener().handleEvent(null);
  }

  // ViewRefreshListener: the map view, when one is open
  public static MapView mapView;

  public static void refreshMapView() {
    if (mapView != null) mapView.updateMap();
  }

  // RunBackupAction, after BackupDialog: the backup changes no data, so only the connections are checked
  public static void refreshAfterBackup() {
    if (connection != null) connection.checkConnection();
    if (dbConnection != null) dbConnection.checkConnection();
  }

  // --- reloads (SQL over the data file) ------------------------------------------------------

  public static void reloadAll() {
    reloadData();
    reloadTransports();
    reloadDispatches();
    reloadStazky();
    reloadPersons();
    reloadThirdTable();
    reloadAddresses();
  }

  public static void reload() {
    reloadAll();
  }

  // the code caches the lists and forms read (ReloadAllAction, imports)
  public static void reloadData() {
    reloadCodes();
    reloadUsers();
  }

  public static void reloadCodes() {
    try {
      transportCodeFlags.clear();
      Statement st = connection.createStatement();
      ResultSet rs = st.executeQuery("SELECT ID, POPIS, JEPAUSAL, JEINFEKCNI FROM KOD_VYKONU;");
      while (rs.next()) {
        // Keys are "<code>_JEPAUSAL" and "<code>_JEINFEKCE" with Integer values; readMission looks
        // up the same suffixes. Example: code "A1" gives "A1_JEPAUSAL". put is used because these
        // values are not Strings, so getProperty returns null for them.
        transportCodeFlags.put(rs.getString("ID") + "_JEPAUSAL", Integer.valueOf(rs.getInt("JEPAUSAL")));
        transportCodeFlags.put(rs.getString("ID") + "_JEINFEKCE", Integer.valueOf(rs.getInt("JEINFEKCNI")));
        // properties is not cleared first, so a code removed from KOD_VYKONU keeps its name here
        // until restart.
        properties.setProperty(rs.getString("ID"), rs.getString("POPIS"));
      }
      rs.close();
      st.close();
    } catch (Exception ex) {
      logError("reloadCodes", ex);
    }
    // Diagnoses are loaded even when the transport codes failed.
    loadDiagnoses();
  }

  public static void reloadUsers() {
    refreshAll();
  }

  // one TRANSPORT row as the transport list shows it (as InfoCommandThread reads it)
  public static Mission readMission(ResultSet rs) throws java.sql.SQLException {
    int type = rs.getInt("TYP");
    // A code missing from KOD_VYKONU, or a NULL KOD_DOPRAVY, finds no flag, and the flag then
    // counts as false.
    Integer flat = (Integer) transportCodeFlags.get(rs.getString("KOD_DOPRAVY") + "_JEPAUSAL");
    Integer infection = (Integer) transportCodeFlags.get(rs.getString("KOD_DOPRAVY") + "_JEINFEKCE");
    Mission m = new Mission(rs.getInt("ID"), rs.getInt("DISPECINK_ID"), type, rs.getInt("TRANSPORT_ID"), rs.getDate("DNE"),
        rs.getTimestamp("ODJEZD"), rs.getTimestamp("PRIJEZD"), rs.getInt("POJISTOVNA_ID"), rs.getString("SPZ"), rs.getString("RC"),
        (rs.getString("PRIJMENI") + " " + rs.getString("JMENO")).trim(), rs.getString("DUVOD"), rs.getInt("DOPROVOD") != 0,
        flat != null && flat.intValue() != 0, infection != null && infection.intValue() != 0, rs.getInt("CIZINEC"), rs.getInt("DAVKA"),
        rs.getInt("SEKUNDARNITRANSPORT"), rs.getInt("KORONER"), rs.getInt("XxlPacient"), readTransportDetails(type, rs),
        rs.getInt("BADTRANSPORTTIME"), rs.getString("ICP"), rs.getString("ICP_FIRMY"));
    // The raw VZDALENOST, separate from the weight that readTransportDetails scaled.
    m.distance = rs.getDouble("VZDALENOST");
    m.place = rs.getString("ODKUD_OBEC");
    return m;
  }

  // the transports of the period, narrowed by the search text (name, RČ or SPZ)
  public static void reloadTransports() {
    transports.clear();
    try {
      String sql = "SELECT * FROM TRANSPORT WHERE (OBDOBI_ROK = ?) AND (OBDOBI_MESIC = ?)";
      // The name and SPZ are compared upper-cased; RC is compared as stored. Searching "nov"
      // becomes "%NOV%". A % or _ typed by the user acts as a LIKE wildcard.
      if (searchActive) sql += " AND ((UPPER(PRIJMENI || ' ' || JMENO) LIKE ?) OR (RC LIKE ?) OR (UPPER(SPZ) LIKE ?))";
      if (filterEnabled) sql += " AND (POJISTOVNA_ID = ?)";
      PreparedStatement st = connection.prepareStatement(sql + " ORDER BY ID;");
      st.setInt(1, year);
      st.setInt(2, month + 1);
      // n is the next parameter index: 3 after year and month, 6 after the three search patterns.
      // The insurer therefore binds to 3 or to 6.
      int n = 3;
      if (searchActive) {
        String pattern = "%" + searchText.toUpperCase() + "%";
        st.setString(n++, pattern);
        st.setString(n++, pattern);
        st.setString(n++, pattern);
      }
      // filterCode must parse as an int. If it does not, the exception is logged and the list
      // stays empty.
      if (filterEnabled) st.setInt(n, Integer.parseInt(filterCode.trim()));
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        Mission m = readMission(rs);
        // serial is the 1-based position in the list, in ID order.
        m.serial = transports.size() + 1;
        transports.add(m);
      }
      rs.close();
      st.close();
    } catch (Exception ex) {
      logError("reloadTransports", ex);
    }
    // The table is emptied, then the type filter's selection event is fired with its current
    // choice, so that its listener fills the table.
    transportTable.setItemCount(0);
    periodCombo.notifyListeners(SWT.Selection, new Event());
    updateStatusBar();
  }

  // dispatch records planned in the period, or in the date range (modeSelector 1), then the filter
  public static void reloadDispatches() {
    dispatches.clear();
    try {
      PreparedStatement st;
      if (modeSelector.getSelectionIndex() == 1) {
        st = connection.prepareStatement("SELECT * FROM DISPECINK WHERE (ODJEZD_PLAN >= ?) AND (ODJEZD_PLAN < ?) ORDER BY ODJEZD_PLAN, ID;");
        // SWT's DateTime months are 0-based like Calendar's, so they pass straight through.
        st.setDate(1, new java.sql.Date(new GregorianCalendar(dateFrom.getYear(), dateFrom.getMonth(), dateFrom.getDay()).getTimeInMillis()));
        // The end is exclusive: day + 1 makes the whole last day count. The calendar is lenient,
        // so the 31st becomes day 32, which rolls over to the first of the next month.
        st.setDate(2, new java.sql.Date(new GregorianCalendar(dateTo.getYear(), dateTo.getMonth(), dateTo.getDay() + 1).getTimeInMillis()));
      } else {
        st = connection.prepareStatement("SELECT * FROM DISPECINK WHERE (EXTRACT(YEAR FROM ODJEZD_PLAN) = ?) AND (EXTRACT(MONTH FROM ODJEZD_PLAN) = ?) ORDER BY ODJEZD_PLAN, ID;");
        st.setInt(1, year);
        st.setInt(2, month + 1);
      }
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        // TableRow's constructor order; each value as DispatchDialog.loadRecord / TransportSaveListener map it
        TableRow row = new TableRow(rs.getInt("ID"), rs.getString("ICP"), rs.getTimestamp("CAS"), rs.getInt("TYP_OSOBY"),
            rs.getString("RC"), (rs.getString("PRIJMENI") + " " + rs.getString("JMENO")).trim(), rs.getInt("POJISTOVNA_ID"),
            rs.getString("POBYTEM"), rs.getString("ODKUD"), rs.getString("KAM"), rs.getString("SPZ"),
            rs.getString("RIDIC") != null ? rs.getString("RIDIC") : "", rs.getString("RIDIC2"),
            rs.getTimestamp("ODJEZD"), rs.getTimestamp("PRIJEZD"), rs.getTimestamp("ODJEZD_PLAN"), rs.getTimestamp("PRIJEZD_PLAN"),
            rs.getTimestamp("CREATED"), rs.getTimestamp("NAVRAT"), rs.getInt("TRANSPORT_ID"), rs.getTimestamp("PREDANI"), rs.getString("POZNAMKA"));
        // The advanced filter is applied here in Java, not in SQL. -1 and null mean no condition
        // on that field.
        if (filterActive && ((filterStateIndex >= 0 && row.getStatus() != filterStateIndex)
            || (filterSpz != null && !filterSpz.equals(row.plate)) || (filterId != null && !filterId.equals(row.driver)))) continue;
        dispatches.add(row);
      }
      rs.close();
      st.close();
    } catch (Exception ex) {
      logError("reloadDispatches", ex);
    }
    dispatchTable.setItemCount(dispatches.size());
    dispatchTable.clearAll();
    updateStatusBar();
  }

  public static void reloadStazky() {
    serviceRecords.clear();
    try {
      PreparedStatement st = connection.prepareStatement("SELECT OID, SPZ, RIDIC, STAZKA_OD, STAZKA_DO FROM STAZKA WHERE (OBDOBI_ROK = ?) AND (OBDOBI_MESIC = ?) ORDER BY STAZKA_OD, OID;");
      st.setInt(1, year);
      st.setInt(2, month + 1);
      ResultSet rs = st.executeQuery();
      while (rs.next()) serviceRecords.add(new ServiceRecord(rs.getInt("OID"), rs.getString("SPZ"), rs.getString("RIDIC"), rs.getDate("STAZKA_OD"), rs.getDate("STAZKA_DO")));
      rs.close();
      st.close();
    } catch (Exception ex) {
      logError("reloadStazky", ex);
    }
    stazkaTable.setItemCount(serviceRecords.size());
    stazkaTable.clearAll();
    updateStatusBar();
  }

  // persons with their transport count; also personRecords (ID -> PersonRecord) and driverNames: the
  // drivers of formeditor.Database (the data file's, TYP 3; with the dispatch server, its workers)
  public static void reloadPersons() {
    persons.clear();
    personRecords.clear();
    driverNames.clear();
    try {
      Statement st = connection.createStatement();
      // POCET counts the transports whose RC equals the person's ID.
      ResultSet rs = st.executeQuery("SELECT L.*, (SELECT COUNT(*) FROM TRANSPORT T WHERE T.RC = L.ID) AS POCET FROM LIDE L ORDER BY PRIJMENI, JMENO, ID;");
      while (rs.next()) {
        PersonRecord p = new PersonRecord(rs.getString("ID"), rs.getInt("TYP"), rs.getString("PRIJMENI"), rs.getString("JMENO"), rs.getInt("CIZINEC"), rs.getInt("POJISTOVNA_ID"),
            rs.getString("POBYTEM_ULICE"), rs.getString("POBYTEM_OBEC"), rs.getString("POBYTEM_PSC"), rs.getString("PHONE"), rs.getString("OBLAST"));
        p.count = rs.getInt("POCET");
        persons.add(p);
        personRecords.put(p.id, p);
      }
      rs.close();
      st.close();
      // The drivers come from the form engine's secondary connection. If that fails, the persons
      // already read stay in place and only the driver names are missing.
      try (Statement secondary = cz.jalrofen.formeditor.Database.getSecondaryConnection().createStatement()) {
        rs = secondary.executeQuery(cz.jalrofen.formeditor.Database.personQuery());
        while (rs.next()) driverNames.setProperty(rs.getString(cz.jalrofen.formeditor.Database.personIdColumn()), (rs.getString("PRIJMENI") + " " + rs.getString("JMENO")).trim());
      }
    } catch (Exception ex) {
      logError("reloadPersons", ex);
    }
    personTable.setItemCount(0);
    statusCombo.notifyListeners(SWT.Selection, new Event());
    updateStatusBar();
  }

  // vehicles (VOZIDLO) for the vehicle list
  public static void reloadThirdTable() {
    vehicles.clear();
    try {
      Statement st = connection.createStatement();
      ResultSet rs = st.executeQuery("SELECT * FROM VOZIDLO ORDER BY INTERNI_CISLO, SPZ;");
      while (rs.next()) vehicles.add(new ListingRecord(rs.getString("SPZ"), rs.getString("SPZ"), rs.getString("ZNACKA"), rs.getString("TYP"), rs.getString("DRUH"),
          rs.getString("POZNAMKA"), rs.getString("INTERNI_CISLO"), rs.getInt("CAPACITY")));
      rs.close();
      st.close();
    } catch (Exception ex) {
      logError("reloadThirdTable", ex);
    }
    carTable.setItemCount(vehicles.size());
    carTable.clearAll();
    updateStatusBar();
  }

  // addresses with the user's own selection flag
  public static void reloadAddresses() {
    addresses.clear();
    try {
      // The user name is compared upper-cased, so VYBRANA_ADRESA must hold it in upper case.
      // VYBRANA is the number of matching rows for this user.
      PreparedStatement st = connection.prepareStatement("SELECT A.*, (SELECT COUNT(*) FROM VYBRANA_ADRESA V WHERE (V.ID = A.ID) AND (V.USERNAME = ?)) AS VYBRANA FROM ADRESA A ORDER BY JMENO, ID;");
      st.setString(1, userName.toUpperCase());
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        Address a = new Address(rs.getInt("ID"), rs.getInt("TYP"), rs.getString("JMENO"), (rs.getString("ADRESA_ULICE") + " " + rs.getString("ADRESA_POPISNE")).trim(),
            rs.getString("ADRESA_OBEC"), rs.getString("ADRESA_COBCE"), rs.getString("ADRESA_PSC"), rs.getString("ICZ"), rs.getString("ODBORNOST"), 0,
            rs.getString("ADRESA_X") != null ? Double.valueOf(rs.getDouble("ADRESA_X")) : null, rs.getString("ADRESA_Y") != null ? Double.valueOf(rs.getDouble("ADRESA_Y")) : null,
            rs.getInt("VYBRANA"));
        addresses.add(a);
      }
      rs.close();
      st.close();
    } catch (Exception ex) {
      logError("reloadAddresses", ex);
    }
    // addressIndex is the total loaded; addressCount, shown in the status bar, is left to the
    // filter.
    addressIndex = addresses.size();
    addressTable.setItemCount(0);
    parentFilter.notifyListeners(SWT.Selection, new Event());
  }

  // after a period change: the other period lists and the title
  public static void refreshPeriod() {
    periodYear = year;
    periodMonth = month + 1;
    reloadDispatches();
    reloadStazky();
    refreshTitle();
  }

  // ModeToggleListener: dispatch list by period / by date range
  public static void showDispatchesOfPeriod() {
    reloadDispatches();
  }

  public static void showDispatchesInRange() {
    reloadDispatches();
  }

  // DateRangeApplyListener, when the range changed
  public static void updateDateRange() {
    if (modeSelector.getSelectionIndex() == 1) reloadDispatches();
  }

  // --- edit, new, delete ---------------------------------------------------------------------

  private static boolean confirm(String question) {
    MessageBox box = new MessageBox(mainShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
    box.setText("Sanitka.info");
    box.setMessage(question);
    return box.open() == SWT.YES;
  }

  private static void delete(String sql, String key) {
    try {
      PreparedStatement st = connection.prepareStatement(sql);
      st.setString(1, key);
      st.executeUpdate();
      st.close();
    } catch (Exception ex) {
      showError(ex);
    }
  }

  // the transport form for row index of the list (TransportSelectionListener, find); isNew: a new
  // document, made as the form's own "nový transport" button makes it (AddressHelper.createTransport):
  // the form of the last document of the list makes one of its kind after it (an empty list: the first
  // one, of the type filter's kind, all kinds: 1)
  public static void openTransportEditor(Shell parent, int index, AddressHelper form, boolean isNew) {
    if (isNew) {
      // For a new document the last row is the model. With an empty list the index stays -1, and
      // the first document is made instead.
      index = transportTable.getItemCount() - 1;
      if (index >= 0) transportTable.setSelection(index);
    }
    try {
      Mission m = index >= 0 ? (Mission) transports.get(index)
          : AddressHelper.createFirstTransport(Mission.preferredType != 0 ? Mission.preferredType : 1);
      transportDialog = new AddressHelper(parent, m.sequence, m, correction, false, transportTable, transports);
      if (isNew && index >= 0) AddressHelper.createTransport(transportDialog);
      transportDialog.open();
    } catch (Exception ex) {
      showError(ex);
    } finally {
      // Reset in finally, so a failed open does not leave a stale form behind.
      transportDialog = null;
    }
    reloadTransports();
  }

  // ShowDialogAction: a new transport document
  public static void showDialog(Shell parent) {
    openTransportEditor(parent, -1, transportDialog, true);
  }

  // ToolbarActionListener: the selected transport, else a new one
  public static void openToolbarItem() {
    int index = transportTable.getSelectionIndex();
    // With no row selected, the index is -1, which opens a new document.
    openTransportEditor(mainShell, index, transportDialog, index < 0);
  }

  // ImportFileAction: the transport with this document number (TRANSPORT.ID)
  public static void openDocumentPage(Shell parent, int number, AddressHelper form, boolean isNew, boolean select) {
    for (int i = 0; i < transports.size(); i++) {
      // Only the transports of the loaded period are searched.
      if (((Mission) transports.get(i)).sequence == number) {
        if (select) {
          transportTable.setSelection(i);
          transportTable.showSelection();
        }
        openTransportEditor(parent, i, form, isNew);
        return;
      }
    }
    MessageBox box = new MessageBox(parent, SWT.ICON_INFORMATION | SWT.OK);
    box.setText("Sanitka.info");
    box.setMessage("Doklad číslo " + number + " v tomto období není.");
    box.open();
  }

  // MapRefreshListener ("Smazat"), DeleteKeyListener (Delete key) on the transport tab
  public static void deleteTransport() {
    int index = transportTable.getSelectionIndex();
    if (index < 0) return;
    Mission m = (Mission) transports.get(index);
    // closed holds the number of the closed batch the document belongs to; such a document is
    // never deleted.
    if (m.closed > 0) {
      MessageBox box = new MessageBox(mainShell, SWT.ICON_INFORMATION | SWT.OK);
      box.setText("Sanitka.info");
      box.setMessage("Doklad je v uzavřené dávce " + m.closed + ", smazat ho nelze.");
      box.open();
      return;
    }
    if (!confirm("Smazat vybraný doklad?")) return;
    delete("DELETE FROM TRANSPORT WHERE ID = ?;", String.valueOf(m.sequence));
    reloadTransports();
  }

  // InfoCommandThread (its own thread) queues a mission; BackgroundFormProcessor opens it
  public static void showMission(Mission mission) {
    // InfoCommandThread adds on its own thread and the UI thread polls, so both lock the list.
    // Missions come out in the order they were added.
    synchronized (pendingMissions) {
      pendingMissions.add(mission);
    }
  }

  public static Mission pollMission() {
    synchronized (pendingMissions) {
      // Returns null when nothing is queued.
      return pendingMissions.isEmpty() ? null : (Mission) pendingMissions.removeFirst();
    }
  }

  public static void handleError(Exception ex) {
    showError(ex);
  }


  public static void editDispatch(int index) {
    try {
      if (new DispatchDialog(mainShell, (TableRow) dispatches.get(index)).showDialog() != 0) reloadDispatches();
    } catch (Exception ex) {
      showError(ex);
    }
  }

  /** "nový" button of the dispatch tab: a new DISPECINK row, opened in DispatchDialog; dropped again when cancelled */
  public static void newDispatch()
  {
    openNewDispatch("INSERT INTO DISPECINK (ID, CAS) VALUES (?, CURRENT_TIMESTAMP)", -1);
  }

  /** "kopírovat" button (dispatchCopyButton): a copy of the selected row without its document and actual times */
  public static void copyDispatch()
  {
    int index = dispatchTable.getSelectionIndex();
    if (index < 0) return;
    String columns = "ICP, ICP_FIRMY, RC, PRIJMENI, JMENO, TELEFON, POJISTOVNA_ID, CIZINEC, DOPROVOD, TYP_OSOBY, ODBORNOST, DIAGNOZA, "
      + "POZNAMKA, SPZ, RIDIC, RIDIC2, ODJEZD_PLAN, PRIJEZD_PLAN, POBYTEM, ODKUD, KAM, ODKUD_BLIZE, KAM_BLIZE, "
      + "POBYTEM_ID, POBYTEM_ULICE_ID, POBYTEM_COBCE_ID, POBYTEM_OBEC_ID, POBYTEM_OBEC, POBYTEM_COBCE, POBYTEM_PSC, POBYTEM_ULICE, POBYTEM_POPISNE, POBYTEM_ORIENTACNI, POBYTEM_X, POBYTEM_Y, "
      + "ODKUD_ID, ODKUD_ULICE_ID, ODKUD_COBCE_ID, ODKUD_OBEC_ID, ODKUD_OBEC, ODKUD_COBCE, ODKUD_PSC, ODKUD_ULICE, ODKUD_POPISNE, ODKUD_ORIENTACNI, ODKUD_X, ODKUD_Y, "
      + "KAM_ID, KAM_ULICE_ID, KAM_COBCE_ID, KAM_OBEC_ID, KAM_OBEC, KAM_COBCE, KAM_PSC, KAM_ULICE, KAM_POPISNE, KAM_ORIENTACNI, KAM_X, KAM_Y";
    // The copied columns leave out ID, CAS, TRANSPORT_ID and the actual times, so the copy has no
    // document and no real times; the planned times are kept.
    openNewDispatch("INSERT INTO DISPECINK (ID, CAS, " + columns + ") SELECT ?, CURRENT_TIMESTAMP, " + columns + " FROM DISPECINK WHERE ID = ?",
      ((TableRow)dispatches.get(index)).patientId);
  }

  private static void openNewDispatch(String insert, int sourceId)
  {
    try
    {
      Statement statement = connection.createStatement();
      // The next ID is MAX + 1, and COALESCE makes it 1 for an empty table: with 41 as the
      // highest, the new row gets 42.
      ResultSet rs = statement.executeQuery("SELECT COALESCE(MAX(ID), 0) + 1 FROM DISPECINK");
      rs.next();
      int id = rs.getInt(1);
      statement.close();
      PreparedStatement insertion = connection.prepareStatement(insert);
      insertion.setInt(1, id);
      // Only the copy's statement has a second parameter, the source row; -1 marks a new row.
      if (sourceId >= 0)
        insertion.setInt(2, sourceId);
      insertion.executeUpdate();
      insertion.close();
      // loadRecord fills the row object from the database, only the id counts here
      TableRow row = new TableRow(id, "", null, 0, "", "", 0, "", "", "", "", "", "", null, null, null, null, null, null, 0, null, "");
      // 0 means cancelled, and the row inserted above is deleted again, so a cancelled dialog
      // leaves no row behind.
      if (new DispatchDialog(mainShell, row).showDialog() == 0)
      {
        PreparedStatement deletion = connection.prepareStatement("DELETE FROM DISPECINK WHERE ID = ?");
        deletion.setInt(1, id);
        deletion.executeUpdate();
        deletion.close();
      }
      reloadDispatches();
    }
    catch (Exception exception)
    {
      showError(exception, mainShell);
    }
  }

  /** "vytvořit doklady" button of the dispatch tab: transport documents for the selected dispatch rows (TableRow.saveTransports) */
  public static void createTransports()
  {
    try
    {
      // each row gets its new document number in place (TableRow.transportId), shown in column 15
      TableRow.saveTransports(dispatches, dispatchTable.getSelectionIndices());
      // The row count is unchanged; clearAll only redraws the rows so they show their new document
      // numbers.
      dispatchTable.clearAll();
    }
    catch (Exception exception)
    {
      showError(exception, mainShell);
    }
  }

  public static void deleteFromFirstTable() {
    int index = dispatchTable.getSelectionIndex();
    if (index < 0 || !confirm("Smazat vybraný dispečerský záznam?")) return;
    delete("DELETE FROM DISPECINK WHERE ID = ?;", String.valueOf(((TableRow) dispatches.get(index)).patientId));
    reloadDispatches();
  }


  public static void editStazka(int index) {
    try {
      new VehicleLogWindow(mainShell, (ServiceRecord) serviceRecords.get(index)).open();
    } catch (Exception ex) {
      showError(ex);
    }
    reloadStazky();
  }

  // the trip log window creates the new log (CreateStazkaListener)
  public static void newStazka() {
    try {
      new VehicleLogWindow(mainShell, null).open();
    } catch (Exception ex) {
      showError(ex);
    }
    reloadStazky();
  }

  public static void deleteFromSecondTable() {
    int index = stazkaTable.getSelectionIndex();
    if (index < 0 || !confirm("Smazat vybranou stážku?")) return;
    try {
      PreparedStatement st = connection.prepareStatement("DELETE FROM STAZKA WHERE OID = ?;");
      st.setInt(1, ((ServiceRecord) serviceRecords.get(index)).number);
      st.executeUpdate();
      st.close();
    } catch (Exception ex) {
      showError(ex);
    }
    reloadStazky();
  }


  public static void editPerson(int index) {
    try {
      if (new PersonDialog(mainShell, ((PersonRecord) persons.get(index)).id, false, true).open() != 0) reloadPersons();
    } catch (Exception ex) {
      showError(ex);
    }
  }

  // a new person under a placeholder ID, which the form replaces with the birth number
  public static void newPerson() {
    // A placeholder ID from the list size: with 57 persons it is "NOVA58". It is inserted with TYP
    // 2 and CIZINEC 0.
    String id = "NOVA" + (persons.size() + 1);
    try {
      PreparedStatement ps = connection.prepareStatement("INSERT INTO LIDE (ID, TYP, CIZINEC) VALUES (?, 2, 0);");
      ps.setString(1, id);
      ps.executeUpdate();
      ps.close();
      new PersonDialog(mainShell, id, 0).open();
    } catch (Exception ex) {
      showError(ex);
    }
    reloadPersons();
  }

  public static void deletePerson() {
    int index = personTable.getSelectionIndex();
    if (index < 0 || !confirm("Smazat vybranou osobu?")) return;
    delete("DELETE FROM LIDE WHERE ID = ?;", ((PersonRecord) persons.get(index)).id);
    reloadPersons();
  }


  public static void editCar(int index) {
    try {
      if (new VehicleDialog(mainShell, ((ListingRecord) vehicles.get(index)).label).open() != 0) reloadThirdTable();
    } catch (Exception ex) {
      showError(ex);
    }
  }

  // a new vehicle under a placeholder plate, which the form replaces
  public static void newCar() {
    // A placeholder plate from the list size: with 7 vehicles it is "NOVE8".
    String plate = "NOVE" + (vehicles.size() + 1);
    try {
      PreparedStatement ps = connection.prepareStatement("INSERT INTO VOZIDLO (SPZ) VALUES (?);");
      ps.setString(1, plate);
      ps.executeUpdate();
      ps.close();
      new VehicleDialog(mainShell, plate).open();
    } catch (Exception ex) {
      showError(ex);
    }
    reloadThirdTable();
  }

  public static void deleteFromThirdTable() {
    int index = carTable.getSelectionIndex();
    if (index < 0 || !confirm("Smazat vybrané vozidlo?")) return;
    delete("DELETE FROM VOZIDLO WHERE SPZ = ?;", ((ListingRecord) vehicles.get(index)).label);
    reloadThirdTable();
  }

  // DeleteItemListener (the address panel's "Smazat")
  public static void deleteAddress(int index) {
    // The caller must pass a valid row index; this method does not check for -1.
    if (!confirm("Smazat vybranou adresu?")) return;
    try {
      PreparedStatement st = connection.prepareStatement("DELETE FROM ADRESA WHERE ID = ?;");
      st.setInt(1, ((Address) addresses.get(index)).adresaId);
      st.executeUpdate();
      st.close();
    } catch (Exception ex) {
      showError(ex);
    }
    reloadAddresses();
  }

  // --- windows that only the menu opens (Delegate*) -----------------------------------------

  public static void openTransportCodes() {             // OpenTransportCodesAction
    try {
      new TransportCodeSeeder(mainShell).showDialog();
    } catch (Exception ex) {
      showError(ex);
    }
  }

  public static void openMileageReport() {              // OpenMileageReportAction
    new MileageReport(mainShell, periodYear, periodMonth).generate();
  }

  public static void openPerformanceReport() {          // OpenPerformanceReportAction
    new PerformanceReport(mainShell, periodYear, periodMonth).generate();
  }

  public static void openPrescriptionReport() {         // OpenPrescriptionReportAction
    new PrescriptionReport(mainShell, periodYear, periodMonth).generate();
  }

  public static void openCapacityCheck() {              // OpenCapacityCheckAction
    new CapacityCheckReport(mainShell, periodYear, periodMonth).runCheck();
  }

  public static void openFuelReport() {                 // OpenFuelReportAction
    new FuelReport(mainShell, periodYear, periodMonth).generate();
  }

  public static void openVehicleReport() {              // OpenVehicleReportAction
    new VehicleReport(mainShell, periodYear, periodMonth).show();
  }

  public static void openDriverReport() {               // OpenDriverReportAction
    new DriverReport(mainShell, periodYear, periodMonth).openDialog();
  }

  public static void openAreaReport() {                 // OpenAreaReportAction
    new AreaReport(mainShell, periodYear, periodMonth).run();
  }

  public static void openCostCentreReport() {           // OpenCostCentreReportAction
    new CostCentreReport(mainShell, periodYear, periodMonth).showDialog();
  }

  public static void openMonthlyTripReport() {          // OpenMonthlyTripReportAction
    new MonthlyTripReport(mainShell, periodYear, periodMonth).showDialog();
  }

  public static void openVoucherBatchReport() {         // OpenVoucherBatchReportAction
    new VoucherBatchReport(mainShell, periodYear, periodMonth).show();
  }

  public static void openIcpReport() {                  // OpenIcpReportAction
    new IcpReport(mainShell, periodYear, periodMonth).show();
  }

  public static void openZpReport() {                   // OpenZpReportAction
    new ZpReport(mainShell, periodYear, periodMonth).showDialog();
  }

  public static void openOverLimitReport() {            // OpenOverLimitReportAction
    new OverLimitReport(mainShell, periodYear, periodMonth).showDialog();
  }

  public static void openReimbursements() {             // OpenReimbursementsAction
    new ReimbursementDialog(mainShell, periodYear).showDialog();
  }

  /**
   * OpenSecondaryTransportsAction: SecondaryTransportDialog only asks for the insurer and
   * the months; the file is made by SecondaryTransportExporter, which nothing else creates. It writes
   * PPNP_mmyy_mmyy.txt/.log to a folder the user picks; its protocol window's close confirms
   * (SecondaryTransportExporter.onProtocolClosed -> saveData commits), so it runs in a transaction.
   */
  public static void openSecondaryTransports()
  {
    SecondaryTransportDialog dialog = new SecondaryTransportDialog(mainShell, periodYear, periodMonth);
    // 0 means cancelled.
    if (dialog.showDialog() == 0)
      return;
    DirectoryDialog folder = new DirectoryDialog(mainShell, 0);
    String path = AppInfo.service.getString("BatchPath", null);
    if (path != null && path.length() > 0)
      folder.setFilterPath(path);
    folder.setMessage("Vyberte adresář pro uložení souboru:");
    if ((path = folder.open()) == null)
      return;
    SecondaryTransportExporter exporter = new SecondaryTransportExporter(mainShell, new java.io.File(path),
        dialog.fromYear, dialog.fromMonth, dialog.toYear, dialog.toMonth);
    exporter.insurerId = dialog.insurerCode;
    try
    {
      connection.setAutoCommit(false);
      exporter.showDialog();
    }
    catch (Exception exception)
    {
      showError(exception, mainShell, "Sekundární převozy");
    }
    finally
    {
      try
      {
        // Per JDBC, turning auto-commit back on commits whatever the exporter left pending. Work
        // is only discarded if the exporter rolled it back itself before this point.
        connection.setAutoCommit(true);
      }
      catch (Exception exception)
      {
      }
    }
  }


  public static void openBatchList() {                  // OpenBatchListAction
    new DavkaListDialog(mainShell, periodYear, periodMonth).showDialog();
  }

  public static void openMonthReport() {                // OpenMonthReportAction
    new MonthReport(mainShell, periodYear, periodMonth).showDialog();
  }

  public static void openImportDialog() {               // OpenCodeListImportAction
    CodeListImportDialog dialog = new CodeListImportDialog(mainShell);
    // the data file chosen (DatabaseImportListener: its URL in port, the user in path, the password in user): its code lists are added
    if (dialog.open() == 1)
      try {
        new cz.jalrofen.sanitka.report.AddressImport(mainShell).importData(dialog.port, dialog.path, dialog.user, false, false, false, true, true, true, false);
      } catch (Exception ex) {
        showError(ex, mainShell, "Import číselníku");
      }
    reloadAll();
  }

  public static void openDispatchFilter() {             // OpenDispatchFilterAction
    if (new AdvancedFilterDialog(mainShell).showDialog() != 0) reloadDispatches();
  }

  public static void openInsurerFilter() {              // OpenInsurerFilterAction; ApplyFilterListener reloads
    new InsurerFilterDialog(mainShell).showDialog();
  }

  // --- exit ----------------------------------------------------------------------------------

  // ExportAndExitAction: closes the main window; its shellClosed saves the state
  public static void closeProgram() {
    if (!mainShell.isDisposed()) mainShell.close();
    // Shell.close sends a Close event that a listener may veto, so the flag is true only if the
    // shell was really disposed.
    shutdownRequested = mainShell.isDisposed();
  }

  public static boolean isShutdownRequested() {
    return shutdownRequested;
  }

  // SettingsPersister.shellClosed: the current period and tab for the next start
  public static void saveState() {
    AppInfo.service.setUserString("Period", periodField.getText());
    AppInfo.service.setUserInt("Tab", tabFolder.getSelectionIndex());
  }

  // after the event loop: stops the threads and closes the connections
  public static void shutdown() {
    // The flag is set before the threads are interrupted. Errors while closing the connections are
    // ignored, and the display is disposed last.
    shutdownRequested = true;
    if (infoThread != null) infoThread.interrupt();
    if (remoteSource != null) remoteSource.stop(); // the dispatch server session's threads
    if (updater != null) updater.interrupt();
    try {
      if (connection != null) connection.close();
    } catch (Exception ex) {
    }
    try {
      if (dbConnection != null) dbConnection.close();
    } catch (Exception ex) {
    }
    if (!display.isDisposed()) display.dispose();
  }

}
