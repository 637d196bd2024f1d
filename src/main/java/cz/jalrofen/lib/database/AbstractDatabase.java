/*
 * Wraps one JDBC connection for a subclass-defined database: configure stores the driver and URL,
 * open connects, makes sure an ID_INFO key/value table exists and then calls the subclass hook
 * onOpened. The update and query helpers share the single connection under the object's monitor.
 * On an SQL error they call isConnectionValid, which runs pingQuery and reopens the connection if
 * that fails. A non-null connection means the database was opened, while connected records whether
 * the last check succeeded. Checked JDBC exceptions escape unwrapped and undeclared through
 * sneakyThrow.
 */
package cz.jalrofen.lib.database;

import cz.jalrofen.lib.i.TimeoutTask;
import cz.jalrofen.lib.logging.Logger;
import cz.jalrofen.lib.logging.NamedLogger;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Properties;
import java.util.concurrent.TimeoutException;

/**
 * Base class of a JDBC database with connection checks and an ID_INFO property table.
 */
public abstract class AbstractDatabase {
  /**
   * Wrapped in a NamedLogger by the constructor, so every message is tagged with the derived name.
   */
  protected final Logger log;
  protected final String name;
  /**
   * Package-visible so PingTask can run it; a ping succeeds when this query executes without
   * throwing.
   */
  final String pingQuery;
  /**
   * Non-null once open has succeeded; reconnect can leave the previous reference here, so the
   * database still counts as opened after a failed reopen.
   */
  protected Connection connection = null;
  /**
   * Set by open and by a successful ping, cleared by close and by failed checks;
   * executeQueryWithParams refuses to run while it is false.
   */
  protected volatile boolean connected = false;
  protected String driverClass = "";
  protected String url = "";
  protected String user = null;
  protected String password = null;

  static {
    Calendar calendar = Calendar.getInstance();
    // the computed times are not kept
    calendar.set(2010, Calendar.JANUARY, 1, 0, 0, 0);
    calendar.getTime();
    calendar.set(2100, Calendar.JANUARY, 1, 0, 0, 0);
    calendar.getTime();
  }

  /**
   * Works through reflection, so there is no compile-time dependency on the SQLite driver; without
   * it on the classpath, ClassNotFoundException is thrown.
   */
  public static Properties sqliteConfigProperties(boolean readOnly,
      boolean sharedCache) throws ClassNotFoundException,
      IllegalAccessException, InstantiationException, NoSuchMethodException,
      InvocationTargetException {
    Class configClass = Class.forName("org.sqlite.SQLiteConfig");
    Object config = configClass.newInstance();
    Method m = configClass.getMethod("setReadOnly", new Class[] { boolean.class });
    m.invoke(config, new Object[] { readOnly });
    m = configClass.getMethod("setSharedCache", new Class[] { boolean.class });
    m.invoke(config, new Object[] { sharedCache });
    m = configClass.getMethod("toProperties", new Class[] {});
    return (Properties) m.invoke(config);
  }

  public synchronized final void configure(String driverClass, String url,
      String user, String password) {
    try {
      if (connection != null) {
        throw new Exception(name + " database is opened already, connection URL can't be set)");
      }
      this.driverClass = driverClass;
      this.url = url;
      this.user = user;
      this.password = password;
      // Loading the class lets an older driver register itself with DriverManager before getDriver
      // looks for one that accepts the URL.
      Class.forName(driverClass);
      // driver loaded, log its version
      Driver driver = DriverManager.getDriver(url);
      log.info(name + " database driver: version=" + driver.getMajorVersion()
          + "." + driver.getMinorVersion() + ", JDBC compliance="
          + driver.jdbcCompliant());
    } catch (Throwable e) {
      // Any failure, including the already-opened case, reaches the caller undeclared, and the
      // fields may already hold the new settings.
      throw sneakyThrow(e);
    }
  }

  public synchronized final Connection getConnection() {
    return connection;
  }

  /**
   * Lowercases the name and strips a trailing database suffix, matched case-insensitively:
   * OrdersDatabase gives orders, while Orders stays Orders with its case kept.
   */
  private String deriveName() {
    String className = getClass().getSimpleName();
    if (className.toLowerCase().endsWith("database")) {
      className = className.toLowerCase().substring(0,
          className.length() - "database".length());
    }
    return className;
  }

  protected AbstractDatabase(Logger log, String pingQuery) {
    this.log = new NamedLogger(log, deriveName());
    this.pingQuery = pingQuery;
    this.name = deriveName();
  }

  /**
   * Called at the end of open while the lock is still held, after ID_INFO exists and DB_VERSION
   * has been logged.
   */
  public abstract void onOpened();

  public synchronized void open() throws SQLException {
      // Any previous connection is dropped first, so calling open again replaces it rather than
      // keeping two.
      close(1000);
      connection = user != null ? DriverManager.getConnection(url, user, password)
          : DriverManager.getConnection(url);
      connection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
      connected = true;
      log.info(name + " database opened");
      // creating system table
      Statement statement = null;
      try {
        statement = connection.createStatement();
        // A failing SELECT is taken to mean ID_INFO is missing; any exception here, not only a
        // missing table, leads to the create branch.
        ResultSet rs = statement.executeQuery("SELECT ID FROM ID_INFO");
        try {
          if (rs != null)
            rs.close();
        } catch (Exception e) {
          // exception ignored
        }
      } catch (Exception e) {
        // creating table
        executeUpdateWithParams("CREATE TABLE ID_INFO (ID VARCHAR(32) NOT NULL, VAL VARCHAR(128))", null);
        // setting default properties
        setProperty("DB_CREATED", String.valueOf(System.currentTimeMillis()));
        // Version 0.00 marks a freshly created table, and DB_CREATED holds epoch milliseconds.
        setProperty("DB_VERSION", "0.00");
        log.info(name + " database initialized");
      } finally {
        try {
          if (statement != null)
            statement.close();
        } catch (Exception x) {
          // exception ignored
        }
      }
      // retrieving version
      String version = getProperty("DB_VERSION");
      // getProperty turns errors into null, so this can log null.
      log.info(name + " database version: " + version);
      // calls abstract method
      onOpened();
  }

  /**
   * The fields are reset in finally, so even when the close task throws, the object counts as
   * closed and open can start over.
   */
  public synchronized final void close(long timeout) {
    if (connection == null)
      return;
    try {
      CloseConnectionTask task = new CloseConnectionTask(this);
      task.callWithTimeout(1000L);
    } catch (Throwable e) {
      // exception ignored
    } finally {
      // db closed
      connection = null;
      connected = false;
      log.info(name + " database closed");
    }
  }

  /**
   * open first closes and nulls the connection; if the new connect throws, finally puts the old
   * reference back with connected false, so isConnectionValid and awaitConnection still see an
   * opened database and retry.
   */
  public synchronized final void reconnect() throws SQLException {
    // save local connection reference
    Connection prevConnection = connection;
    try {
      open();
    } finally {
      // restore prev connection (if new connection is invalid)
      if (connection == null) {
        connection = prevConnection;
        connected = false;
      }
    }
  }

  /**
   * Only a database marked connected is pinged; PingTask sets connected on success and a throwing
   * ping clears it, after which one reconnect is tried. The result is the flag after both steps.
   */
  private synchronized boolean validateConnection(long timeout, boolean reconnect) {
    if (connection == null)
      return false;
    // ping
    if (connected) {
      try {
        TimeoutTask task = new PingTask(this);
        task.callWithTimeout(1000L);
      } catch (Throwable e) {
        connected = false;
        log.warn(name + " database disconnected", e);
      }
    }
    // connect
    if (!connected) {
      try {
        reconnect();
      } catch (Throwable e) {
        try {
          // The logging call is guarded as well, so a failed reconnect never escapes from a
          // validity check.
          log.debug(name + " database reconnection failure", e);
        } catch (Throwable e2) {
          // exception ignored
        }
      }
    }
    return connected;
  }

  public final boolean isConnectionValid() {
    return validateConnection(1000L, true);
  }

  /**
   * Returns silently if open never succeeded; otherwise one validate-and-reconnect attempt
   * decides, and a failure is reported as TimeoutException.
   */
  public final void awaitConnection() throws TimeoutException {
    if (connection != null) { // db has been opened
      if (!validateConnection(1000L, true)) {
        throw new TimeoutException("Database connection timeout");
      }
    }
  }

  /**
   * Binds params to placeholders 1..n in array order and returns the driver's update count.
   */
  private synchronized int executeUpdateWithParams(String command, Object[] params) {
    try {
      if (command == null)
        throw new NullPointerException("Command can't be executed (command is null)");
      if (connection == null)
        throw new Exception("Command can't be executed (database is closed)");
      PreparedStatement ps = null;
      try {
        ps = connection.prepareStatement(command);
        if (params != null) {
          for (int i = 0; i < params.length; i++) {
            Object p = params[i];
            // Branch order matters: java.sql.Date is a java.util.Date subclass, so it is tested
            // first and passed unchanged; null goes through setString as an SQL null; an unlisted
            // type is only logged and its placeholder gets no value here.
            if (p == null)
              ps.setString(i + 1, (String) p);
            else if (p instanceof String)
              ps.setString(i + 1, (String) p);
            else if (p instanceof java.sql.Date)
              ps.setDate(i + 1, (java.sql.Date) p);
            else if (p instanceof java.util.Date)
              ps.setDate(i + 1, new java.sql.Date(((java.util.Date) p).getTime()));
            else if (p instanceof java.util.Calendar) {
              // A Calendar keeps only its instant, converted through milliseconds.
              java.util.Calendar date = (java.util.Calendar) p;
              ps.setDate(i + 1, new java.sql.Date(date.getTimeInMillis()));
            } else if (p instanceof Integer)
              ps.setInt(i + 1, ((Integer) p));
            else if (p instanceof Long)
              ps.setLong(i + 1, ((Long) p).longValue());
            else if (p instanceof Double)
              ps.setDouble(i + 1, ((Double) p));
            else if (p instanceof Float)
              ps.setFloat(i + 1, ((Float) p));
            else
              log.warn("Unknown parameter type: " + p.getClass().getName()
                  + " [par=" + p + ", sql=" + command + "]");
          }
        }
        int result = ps.executeUpdate();
        return result;
      } catch (Exception e) {
        log.warn("SQL command execution error [" + command + "]", e);
        // The failure triggers a ping and possible reconnect before the original exception is
        // rethrown to the caller.
        isConnectionValid();
        throw e;
      } finally {
        try {
          if (ps != null)
            ps.close();
        } catch (Exception e2) { // ignored
        }
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public final synchronized int executeUpdate(String sql) {
    return executeUpdateWithParams(sql, null);
  }

  /**
   * Unlike the other helpers it also requires connected, and it binds nothing from params. On
   * success the PreparedStatement stays open behind the returned ResultSetWrapper; only on failure
   * is it closed here.
   */
  private synchronized ResultSet executeQueryWithParams(String command, Object[] params) {
    try {
      if (connection == null)
        throw new Exception("Command can't be executed (database is closed)");
      if (!connected)
        throw new Exception("Command can't be executed (database connection timeout)");
      ResultSet result = null;
      PreparedStatement ps = null;
      try {
        ps = connection.prepareStatement(command);
        result = ps.executeQuery();
      } catch (Exception e) {
        try {
          if (ps != null)
            ps.close();
        } catch (Exception e2) { // ignored
        }
        log.trace("query " + name + " database error", e);
        isConnectionValid();
        throw e;
      }
      return new ResultSetWrapper(result);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @SuppressWarnings("resource")
  public final synchronized ResultSet executeQuery2(String sql) {
    // No parameters are passed, so sql must contain no placeholders.
    return executeQueryWithParams(sql, null);
  }

  /**
   * Returns the first column of the first row, or null when there is no row; an SQL NULL reads as
   * 0 through getLong.
   */
  public final synchronized Long queryLong(String command, Object[] params) {
    try {
      if (connection == null)
        throw new Exception("Command can't be executed (database is closed)");
      Long result = null;
      PreparedStatement ps = null;
      ResultSet rs = null;
      try {
        ps = connection.prepareStatement(command);
        if (params != null) {
          for (int i = 0; i < params.length; i++) {
            Object p = params[i];
            // These are independent ifs, not else-if: a java.sql.Date also matches the
            // java.util.Date test and is bound again with the same millisecond value, while null
            // and unlisted types bind nothing.
            if (p instanceof String)
              ps.setString(i + 1, (String) p);
            if (p instanceof java.sql.Date)
              ps.setDate(i + 1, (java.sql.Date) p);
            if (p instanceof java.util.Date)
              ps.setDate(i + 1, new java.sql.Date(((java.util.Date) p).getTime()));
            if (p instanceof java.util.Calendar) {
              java.util.Calendar date = (java.util.Calendar) p;
              ps.setDate(i + 1, new java.sql.Date(date.getTimeInMillis()));
            }
            if (p instanceof Integer)
              ps.setInt(i + 1, ((Integer) p));
            if (p instanceof Long)
              ps.setLong(i + 1, ((Long) p).longValue());
            if (p instanceof Double)
              ps.setDouble(i + 1, ((Double) p));
            if (p instanceof Float)
              ps.setFloat(i + 1, ((Float) p));
          }
        }
        rs = ps.executeQuery();
        if (rs.next()) {
          result = rs.getLong(1);
        }
      } catch (Exception e) {
        log.trace("query long " + name + " database error", e);
        isConnectionValid();
        throw e;
      } finally {
        try {
          if (rs != null)
            rs.close();
        } catch (Exception e2) { // ignored
        }
        try {
          if (ps != null)
            ps.close();
        } catch (Exception e2) { // ignored
        }
      }
      return result;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Uses the same binding and cleanup as queryLong; null comes back both when no row matches and
   * when the value is SQL NULL.
   */
  public final synchronized String queryString(String command, Object[] params) {
    try {
      if (connection == null)
        throw new Exception("Command can't be executed (database is closed)");
      String result = null;
      PreparedStatement ps = null;
      ResultSet rs = null;
      try {
        ps = connection.prepareStatement(command);
        if (params != null) {
          for (int i = 0; i < params.length; i++) {
            Object p = params[i];
            if (p instanceof String)
              ps.setString(i + 1, (String) p);
            if (p instanceof java.sql.Date)
              ps.setDate(i + 1, (java.sql.Date) p);
            if (p instanceof java.util.Date)
              ps.setDate(i + 1, new java.sql.Date(((java.util.Date) p).getTime()));
            if (p instanceof java.util.Calendar) {
              java.util.Calendar date = (java.util.Calendar) p;
              ps.setDate(i + 1, new java.sql.Date(date.getTimeInMillis()));
            }
            if (p instanceof Integer)
              ps.setInt(i + 1, ((Integer) p));
            if (p instanceof Long)
              ps.setLong(i + 1, ((Long) p).longValue());
            if (p instanceof Double)
              ps.setDouble(i + 1, ((Double) p));
            if (p instanceof Float)
              ps.setFloat(i + 1, ((Float) p));
          }
        }
        rs = ps.executeQuery();
        if (rs.next()) {
          result = rs.getString(1);
        }
      } catch (Exception e) {
        log.trace("query string " + name + " database error", e);
        isConnectionValid();
        throw e;
      } finally {
        try {
          if (rs != null)
            rs.close();
        } catch (Exception e2) { // ignored
        }
        try {
          if (ps != null)
            ps.close();
        } catch (Exception e2) { // ignored
        }
      }
      return result;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Any error, such as a closed database or a missing ID_INFO, is reported as null, the same as an
   * absent key.
   */
  private synchronized String getProperty(String key) {
    try {
      return queryString("SELECT VAL FROM ID_INFO WHERE ID = ?", new String[] { key });
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Runs INSERT when the current value reads as null and UPDATE otherwise, then returns the prior
   * value. With no connection nothing is written and null is returned. Example: setting DB_VERSION
   * to 1.00 over 0.00 runs the UPDATE and returns 0.00.
   */
  private synchronized String setProperty(String key, String val) {
    String oldVal = getProperty(key);
    if (connection != null) {
      try {
        if (oldVal == null) {
          executeUpdateWithParams("INSERT INTO ID_INFO (ID, VAL) VALUES (?, ?)", new String[] { key, val });
        } else {
          executeUpdateWithParams("UPDATE ID_INFO SET VAL = ? WHERE (ID = ?)", new String[] { val, key });
        }
      } catch (Exception e) {
        log.trace("set server database property error", e);
        isConnectionValid();
        throw e;
      }
    }
    return oldVal;
  }

  //----------------------------------------------------------------------------------------------
  public final synchronized PreparedStatement prepareStatement(String sql) {
    try {
      if (connection == null)
        throw new Exception("Command can't be executed (database is closed)");
      try {
        // The returned statement belongs to the caller, who must close it; a preparation error
        // triggers a connection check before it is rethrown.
        return connection.prepareStatement(sql);
      } catch (Exception e) {
        log.trace("prepare statement " + name + " database error", e);
        isConnectionValid();
        throw e;
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The erased generic cast does nothing at run time, so the exception propagates unchanged; the
    // RuntimeException return type only lets callers write throw sneakyThrow(e) to end a branch.
    throw (T) thrown;
  }

}
