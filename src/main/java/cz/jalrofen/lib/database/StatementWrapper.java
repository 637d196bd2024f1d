package cz.jalrofen.lib.database;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Delegates every Statement call to the wrapped statement. Only the execute methods add behaviour:
 * on any failure they ask the owning connection wrapper to check the link before rethrowing.
 */
public class StatementWrapper implements Statement {
  private final Statement statement;
  /**
   * Looked up by reflection on first use and cached, so the wrapper works with drivers whose
   * statement class may lack these methods.
   */
  private Method closeOnCompletionMethod;
  private Method isCloseOnCompletionMethod;
  private ConnectionWrapper database;

  public StatementWrapper(ConnectionWrapper database, Statement statement) {
    this.database = database;
    this.closeOnCompletionMethod = null;
    this.isCloseOnCompletionMethod = null;
    this.statement = statement;
  }

  public boolean isWrapperFor(Class paramClass)
    throws SQLException
  {
    return this.statement.isWrapperFor(paramClass);
  }

  public Object unwrap(Class paramClass)
    throws SQLException
  {
    return this.statement.unwrap(paramClass);
  }

  public void addBatch(String paramString) throws SQLException {
    this.statement.addBatch(paramString);
  }

  public void cancel() throws SQLException {
    this.statement.cancel();
  }

  public void clearBatch() throws SQLException {
    this.statement.clearBatch();
  }

  public void clearWarnings() throws SQLException {
    this.statement.clearWarnings();
  }

  public void close() throws SQLException {
    this.statement.close();
  }

  /**
   * Declares no checked exception, yet still throws SQLException through sneakyThrow. A non-SQL
   * exception is wrapped in an SQLException that keeps its message and cause.
   */
  public boolean execute(String paramString)
  {
    try {
      return this.statement.execute(paramString);
    } catch (Exception localException) {
      // The liveness check runs before the rethrow, so a dead connection is noticed by the time
      // the caller sees the error. If ensureAlive itself throws, that exception replaces the
      // original one.
      this.database.ensureAlive();

      throw sneakyThrow((localException instanceof SQLException) ? (SQLException)localException : new SQLException(localException.getMessage(), localException));
    }
  }

  public boolean execute(String paramString, int paramInt)
  {
    try {
      return this.statement.execute(paramString, paramInt);
    } catch (Exception localException) {
      this.database.ensureAlive();

      throw sneakyThrow((localException instanceof SQLException) ? (SQLException)localException : new SQLException(localException.getMessage(), localException));
    }
  }

  public boolean execute(String paramString, int[] paramArrayOfInt)
  {
    try {
      return this.statement.execute(paramString, paramArrayOfInt);
    } catch (Exception localException) {
      this.database.ensureAlive();

      throw sneakyThrow((localException instanceof SQLException) ? (SQLException)localException : new SQLException(localException.getMessage(), localException));
    }
  }

  public boolean execute(String paramString, String[] paramArrayOfString)
  {
    try {
      return this.statement.execute(paramString, paramArrayOfString);
    } catch (Exception localException) {
      this.database.ensureAlive();

      throw sneakyThrow((localException instanceof SQLException) ? (SQLException)localException : new SQLException(localException.getMessage(), localException));
    }
  }

  /**
   * Same failure handling as execute: check the connection, then rethrow as SQLException.
   */
  public int[] executeBatch()
  {
    try {
      return this.statement.executeBatch();
    } catch (Exception localException) {
      this.database.ensureAlive();

      throw sneakyThrow((localException instanceof SQLException) ? (SQLException)localException : new SQLException(localException.getMessage(), localException));
    }
  }

  public ResultSet executeQuery(String paramString)
  {
    try {
      return this.statement.executeQuery(paramString);
    } catch (Exception localException) {
      this.database.ensureAlive();

      throw sneakyThrow((localException instanceof SQLException) ? (SQLException)localException : new SQLException(localException.getMessage(), localException));
    }
  }

  public int executeUpdate(String paramString)
  {
    try {
      return this.statement.executeUpdate(paramString);
    } catch (Exception localException) {
      this.database.ensureAlive();

      throw sneakyThrow((localException instanceof SQLException) ? (SQLException)localException : new SQLException(localException.getMessage(), localException));
    }
  }

  public int executeUpdate(String paramString, int paramInt)
  {
    try {
      return this.statement.executeUpdate(paramString, paramInt);
    } catch (Exception localException) {
      this.database.ensureAlive();

      throw sneakyThrow((localException instanceof SQLException) ? (SQLException)localException : new SQLException(localException.getMessage(), localException));
    }
  }

  public int executeUpdate(String paramString, int[] paramArrayOfInt)
  {
    try {
      return this.statement.executeUpdate(paramString, paramArrayOfInt);
    } catch (Exception localException) {
      this.database.ensureAlive();

      throw sneakyThrow((localException instanceof SQLException) ? (SQLException)localException : new SQLException(localException.getMessage(), localException));
    }
  }

  public int executeUpdate(String paramString, String[] paramArrayOfString)
  {
    try {
      return this.statement.executeUpdate(paramString, paramArrayOfString);
    } catch (Exception localException) {
      this.database.ensureAlive();

      throw sneakyThrow((localException instanceof SQLException) ? (SQLException)localException : new SQLException(localException.getMessage(), localException));
    }
  }

  public Connection getConnection() throws SQLException {
    return this.statement.getConnection();
  }

  public int getFetchDirection() throws SQLException {
    return this.statement.getFetchDirection();
  }

  public int getFetchSize() throws SQLException {
    return this.statement.getFetchSize();
  }

  public ResultSet getGeneratedKeys() throws SQLException {
    return this.statement.getGeneratedKeys();
  }

  public int getMaxFieldSize() throws SQLException {
    return this.statement.getMaxFieldSize();
  }

  public int getMaxRows() throws SQLException {
    return this.statement.getMaxRows();
  }

  public boolean getMoreResults() throws SQLException {
    return this.statement.getMoreResults();
  }

  public boolean getMoreResults(int paramInt) throws SQLException {
    return this.statement.getMoreResults(paramInt);
  }

  public int getQueryTimeout() throws SQLException {
    return this.statement.getQueryTimeout();
  }

  public ResultSet getResultSet() throws SQLException {
    return this.statement.getResultSet();
  }

  public int getResultSetConcurrency() throws SQLException {
    return this.statement.getResultSetConcurrency();
  }

  public int getResultSetHoldability() throws SQLException {
    return this.statement.getResultSetHoldability();
  }

  public int getResultSetType() throws SQLException {
    return this.statement.getResultSetType();
  }

  public int getUpdateCount() throws SQLException {
    return this.statement.getUpdateCount();
  }

  public SQLWarning getWarnings() throws SQLException {
    return this.statement.getWarnings();
  }

  public boolean isClosed() throws SQLException {
    return this.statement.isClosed();
  }

  public boolean isPoolable() throws SQLException {
    return this.statement.isPoolable();
  }

  public void setCursorName(String paramString) throws SQLException {
    this.statement.setCursorName(paramString);
  }

  public void setEscapeProcessing(boolean paramBoolean) throws SQLException {
    this.statement.setEscapeProcessing(paramBoolean);
  }

  public void setFetchDirection(int paramInt) throws SQLException {
    this.statement.setFetchDirection(paramInt);
  }

  public void setFetchSize(int paramInt) throws SQLException {
    this.statement.setFetchSize(paramInt);
  }

  public void setMaxFieldSize(int paramInt) throws SQLException {
    this.statement.setMaxFieldSize(paramInt);
  }

  public void setMaxRows(int paramInt) throws SQLException {
    this.statement.setMaxRows(paramInt);
  }

  public void setPoolable(boolean paramBoolean) throws SQLException {
    this.statement.setPoolable(paramBoolean);
  }

  public void setQueryTimeout(int paramInt) throws SQLException {
    this.statement.setQueryTimeout(paramInt);
  }

  /**
   * Calls closeOnCompletion reflectively and matches by name only. If no such method is found, the
   * call does nothing and no error is raised.
   */
  public void closeOnCompletion() throws SQLException {
    if (this.closeOnCompletionMethod == null) {
      // getMethods returns public methods only, including inherited ones. The first method with a
      // matching name is taken, whatever its parameters are.
      for (Method localMethod : this.statement.getClass().getMethods()) {
        if (localMethod.getName().equals("closeOnCompletion")) {
          this.closeOnCompletionMethod = localMethod;
          break;
        }
      }
    }

    if (this.closeOnCompletionMethod != null)
      try {
        this.closeOnCompletionMethod.invoke(this.statement, new Object[0]);
      } catch (Exception localException) {
        // Any reflection failure, including the driver's own exception wrapped in
        // InvocationTargetException, is reported as an SQLException with that cause.
        throw new SQLException(localException);
      }
  }

  /**
   * Returns false when the driver's statement class has no isCloseOnCompletion method.
   */
  public boolean isCloseOnCompletion()
    throws SQLException
  {
    if (this.isCloseOnCompletionMethod == null) {
      for (Method localMethod : this.statement.getClass().getMethods()) {
        if (localMethod.getName().equals("isCloseOnCompletion")) {
          this.isCloseOnCompletionMethod = localMethod;
          break;
        }
      }
    }

    if (this.isCloseOnCompletionMethod == null) {
      return false;
    }
    try
    {
      return ((Boolean)this.isCloseOnCompletionMethod.invoke(this.statement, new Object[0])).booleanValue();
    } catch (Exception localException) {
      throw new SQLException(localException);
    }
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Casting to the inferred unchecked type lets a checked exception escape methods that do not
    // declare it. The return type exists only so callers can write "throw sneakyThrow(...)".
    throw (T) thrown;
  }
}
