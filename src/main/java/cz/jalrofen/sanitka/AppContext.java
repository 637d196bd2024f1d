package cz.jalrofen.sanitka;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.i.AppInfo;

import java.io.BufferedReader;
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
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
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

  private static final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);

  public static final DecimalFormat moneyFormat = new DecimalFormat("#,##0.00", symbols);
  public static final DecimalFormat integerFormat = new DecimalFormat("#,##0", symbols);
  public static final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", symbols);
  public static final DecimalFormat numberFormat = new DecimalFormat("#,##0.0", symbols);
  public static final DecimalFormat quantityFormat = new DecimalFormat("#,##0.00", symbols);
  public static final DecimalFormat consumptionFormat = new DecimalFormat("0.00", symbols);
  public static final DecimalFormat percentFormat = new DecimalFormat("0.00", symbols);
  public static final DecimalFormat pointFormat = new DecimalFormat("0.00##", symbols);
  public static final DecimalFormat rateFormat = new DecimalFormat("0.00##", symbols);
  public static final DecimalFormat twoDigitFormat = new DecimalFormat("00");
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
  public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d.M.yyyy H:mm");

  // Connection and login
  // --------------------

  /** server, port and folder of the data files, from the settings (app.cfg / user.cfg) */
  public static String host = "", dbPath = "", defaultHost = "", defaultDbPath = "", defaultPath = "", path = "";
  public static int port = 3050, defaultPort = 3050;

  /** the logged-in Firebird user */
  public static String userName = "", password = "", defaultUser = "SYSDBA";
  public static String dbUser = "", dbPassword = "";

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

  public static void logError(String message, Throwable error)
  {
    System.err.println(message + ": " + error);
  }

  public static void logError(Throwable error, Shell parent, String title)
  {
    logError(title, error);
    showError(error, parent, title);
  }

  public static void showError(Throwable error)
  {
    AppSupport.showError(error);
  }

  public static void showError(Throwable error, Shell parent)
  {
    AppSupport.showError(error, parent);
  }

  public static void showError(Throwable error, Shell parent, String title)
  {
    AppSupport.showError(error, parent, title);
  }

  public static void showError(String title, Throwable error)
  {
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

  /** a value of config.fdb's CFGINFO or of the data file's DBINFO, null when neither holds it */
  public static String getSetting(String key)
  {
    String value = dbInfo.getProperty(key);
    return value != null ? value : config.getProperty(key);
  }

  /** writes a value to config.fdb's CFGINFO */
  public static void saveSetting(String key, String value)
  {
    try
    {
      PreparedStatement statement = dbConnection.prepareStatement("UPDATE OR INSERT INTO CFGINFO (ID, VAL) VALUES (?, ?) MATCHING (ID)");
      statement.setString(1, key);
      statement.setString(2, value);
      statement.executeUpdate();
      statement.close();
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
    manager.start();
    try
    {
      manager.createDatabase(dbPath + "/" + file, userName, password);
    }
    finally
    {
      manager.stop();
    }
    try (Connection created = DriverManager.getConnection(databaseUrl(file), userName, password);
         Statement statement = created.createStatement())
    {
      for (String command : readSchema())
        statement.execute(command);
    }
  }

  /** the statements of schema.sql: each ends with a semicolon at the end of a line */
  static java.util.List<String> readSchema() throws java.io.IOException
  {
    java.util.List<String> commands = new java.util.ArrayList<>();
    StringBuilder command = new StringBuilder();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(AppContext.class.getResourceAsStream("schema.sql"), StandardCharsets.UTF_8)))
    {
      for (String line; (line = reader.readLine()) != null; )
      {
        if (line.trim().startsWith("--"))
          continue;
        command.append(line).append('\n');
        if (line.trim().endsWith(";"))
        {
          String text = command.toString().trim();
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

  /** the extent of a text in the given font, or in the system font when it is null */
  public static Point textExtent(String text, Font font)
  {
    GC gc = new GC(Display.getDefault());
    try
    {
      if (font != null)
        gc.setFont(font);
      return gc.textExtent(text);
    }
    finally
    {
      gc.dispose();
    }
  }

  /** the average character width of the system font */
  public static int charUnit()
  {
    GC gc = new GC(Display.getDefault());
    try
    {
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
    return true;
  }
}
