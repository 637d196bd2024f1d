/*
 * Wraps a JDBC connection kept in delegate and can rebuild it. Subclasses implement connect(),
 * which must assign delegate. ensureAlive() runs the validation query and, when it fails, closes
 * and reconnects. The helpers executeUpdate, queryString and query call ensureAlive() after a
 * failure and then rethrow the original exception unchecked through rethrow(). Most Connection
 * methods simply forward to whatever delegate currently holds. The createStatement variants wrap
 * the result in a StatementWrapper.
 */
package cz.jalrofen.lib.database;

import java.lang.reflect.Method;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection wrapper which validates the delegate connection by a query
 * and reconnects when the validation fails.
 */
public abstract class ConnectionWrapper implements Connection
{

    /**
     * Actual protected connection
     */
    protected Connection delegate = null;

    /**
     * Validation SQL query
     */
    private String       validationQuery;

    /**
     * abort() method cache
     */
    private Method       abortMethod = null;

    /**
     * Construct new wrapper
     * 
     * @param validationQuery
     *            SQL validation query
     * @throws SQLException
     */
    public ConnectionWrapper(final String validationQuery) throws SQLException
    {
        // A null query turns validation off: ensureAlive() then returns at once, and reset() has
        // to reconnect by itself.
        this.validationQuery = validationQuery;
        // connect() runs inside this constructor, before any subclass field initializer or
        // constructor body has run, so it can rely only on state set before super() returns; its
        // SQLException leaves the constructor.
        this.connect();
    }

    /**
     * Opens the delegate connection
     * 
     * @throws SQLException
     */
    public abstract void connect() throws SQLException;

    /**
     * Close delegate connection and re-establish it through validation
     */
    public final void reset()
    {
        // A failed close is ignored so that reset() always goes on to reopen the connection.
        try
        {
            if (this.delegate != null)
            {
                this.delegate.close();
            }
        }
        catch (Throwable th)
        {
            // Does nothing
        }
        // With no validation query, ensureAlive() cannot detect the closed connection, so the
        // connection must be reopened here.
        if (this.validationQuery == null)
        {
            try
            {
                this.connect();
            }
            catch (Throwable th)
            {
                // Does nothing
            }
        }
        // After close() the old reference is still held, so validation fails on it and triggers a
        // reconnect; without a query the connection was opened again above, and a null delegate
        // makes ensureAlive() return without reconnecting.
        this.ensureAlive();
    }

    @Override
    public void close()
    {
        try
        {
            if (this.delegate != null)
            {
                this.delegate.close();
            }
        }
        catch (Throwable th)
        {
            // Does nothing
        }
        // The delegate is cleared even when close throws. The helper methods then report "database
        // is closed", while the forwarding methods dereference null and throw
        // NullPointerException.
        this.delegate = null;
    }

    /**
     * Check connection if is alive
     */
    public final void ensureAlive()
    {
        // Has connection validation?
        if ((this.delegate == null) || (this.validationQuery == null))
        {
            // Without a delegate there is nothing to validate, so a closed wrapper is not reopened
            // here; reset() or connect() must be called.
            return;
        }

        // Have valid connection?
        try
        {
            Statement s = null;
            ResultSet rs = null;
            try
            {
                s = this.delegate.createStatement();
                // The rows are never read; only whether the query runs without throwing decides if
                // the connection is alive.
                rs = s.executeQuery(this.validationQuery);
            }
            finally
            {
                // An exception from these close calls also reaches the outer catch and triggers a
                // reconnect, just like a failed query.
                if (rs != null)
                {
                    rs.close();
                }
                if (s != null)
                {
                    s.close();
                }
            }
        }
        catch (Throwable th)
        {

            // Try reconnect
            try
            {
                // The old reference is kept so the finally block can restore it. If connect()
                // throws before assigning delegate, the wrapper points at the closed old
                // connection rather than null. The next ensureAlive() then fails validation again
                // and retries, instead of returning early on a null delegate.
                Connection old = this.delegate;
                try
                {
                    // close() sets delegate to null, which lets the finally block tell whether
                    // connect() installed a new connection.
                    this.close();
                    this.connect();
                }
                finally
                {
                    if (this.delegate == null)
                    {
                        this.delegate = old;
                    }
                }
            }
            catch (Throwable thh)
            {
                // Does nothing
            }
        }
    }

    /**
     * Check connection
     */
    public final void checkConnection()
    {
        // Same as ensureAlive().
        ensureAlive();
    }

    /**
     * Get actual delegate connection
     * @return Connection used as delegate
     */
    public final Connection getDelegate()
    {
        return(this.delegate);
    }

    /**
     * Execute non-query command
     *
     * @param command
     *            String SQL command
     * @param params
     *            SQL command params (String, Date, Calendar, Integer, Long,
     *            Double, Float or null)
     */
    @SuppressWarnings("resource")
    public synchronized final void executeUpdate(final String command, final Object[] params)
    {

        // Check params
        if (command == null)
        {
            // The null command is rejected before the delegate is checked.
            throw new NullPointerException("Command can't be executed (command is null)");
        }
        if (this.delegate == null)
        {
            // rethrow() never returns. It throws the checked Exception without a throws clause;
            // the leading throw only satisfies the compiler.
            throw rethrow(new Exception("Command can't be executed (database is closed)"));
        }

        // Execute
        PreparedStatement statement = null;
        try
        {
            statement = this.delegate.prepareStatement(command);
            // params must be non-null even for a command without placeholders. Element i binds
            // JDBC parameter i + 1 because JDBC counts from 1; for example {"a", 5} gives
            // setString(1, "a") and setInt(2, 5).
            for (int i = 0; i < params.length; i++)
            {
                Object p = params[i];
                if (p == null)
                {
                    // A null element is bound through setString with a null value, whatever the
                    // column type.
                    statement.setString(i + 1, (String) p);
                }
                else if (p instanceof String)
                {
                    statement.setString(i + 1, (String) p);
                }
                else if (p instanceof Date)
                {
                    // java.sql.Date extends java.util.Date, so this branch has to come before the
                    // java.util.Date one for the value to be passed unchanged.
                    statement.setDate(i + 1, (Date) p);
                }
                else if (p instanceof java.util.Date)
                {
                    // Converted by epoch milliseconds; setDate binds it as an SQL DATE.
                    statement.setDate(i + 1, new Date(((java.util.Date) p).getTime()));
                }
                else if (p instanceof Calendar)
                {
                    // A Calendar is bound by its epoch milliseconds in the same way.
                    statement.setDate(i + 1, new Date(((Calendar) p).getTimeInMillis()));
                }
                else if (p instanceof Integer)
                {
                    statement.setInt(i + 1, ((Integer) p));
                }
                else if (p instanceof Long)
                {
                    statement.setLong(i + 1, ((Long) p));
                }
                else if (p instanceof Double)
                {
                    statement.setDouble(i + 1, ((Double) p));
                }
                else if (p instanceof Float)
                {
                    // Elements of any other type bind nothing at their index.
                    statement.setFloat(i + 1, ((Float) p));
                }
            }
            statement.executeUpdate();
        }
        catch (Exception sqlEx)
        {
            // The liveness check may replace delegate before the original exception is rethrown,
            // so the caller sees the real cause and can retry on a fresh connection.
            this.ensureAlive();
            throw rethrow(sqlEx);
        }
        finally
        {

            // Close statement
            try
            {
                if (statement != null)
                {
                    // Close failures are swallowed so they cannot hide the update's own exception.
                    statement.close();
                }
            }
            catch (Exception sqlEx)
            {
                // Does nothing
            }
        }
    }

    /**
     * Open query command
     *
     * @param command
     *            String SQL command
     * @param params
     *            SQL command params (not used)
     * @return Query result
     */
    @SuppressWarnings("resource")
    private synchronized ResultSet openQuery(String command, final Object[] params)
    {

        // Check params
        if (this.delegate == null)
        {
            throw rethrow(new Exception("Command can't be executed (database is closed)"));
        }

        // Execute
        PreparedStatement statement = null;
        ResultSet rs = null;
        try
        {
            // params is not consulted; the command is prepared and executed without bound
            // parameters.
            statement = this.delegate.prepareStatement(command);
            rs = statement.executeQuery();
        }
        catch (Exception sqlEx)
        {

            // Close statement
            try
            {
                if (statement != null)
                {
                    // The statement is closed only on failure. On success it stays open, because
                    // the returned result set still depends on it.
                    statement.close();
                }
            }
            catch (Exception sqlEx2)
            {
                // Does nothing
            }

            // Rethrow exception
            this.ensureAlive();
            // The database error reaches the caller after the connection has been checked and
            // possibly reopened.
            throw rethrow(sqlEx);
        }

        // Result
        return(new ResultSetWrapper(rs));
    }

    /**
     * Query database
     *
     * @param command
     *            String SQL command
     * @return Query result
     */
    public final synchronized ResultSet query(final String command)
    {
        // No parameters are passed, and openQuery() ignores them anyway.
        return(this.openQuery(command, null));
    }

    /**
     * Execute query command and returns first column of first record
     *
     * @param command
     *            String SQL command
     * @param params
     *            SQL command params (not used)
     * @return Query result
     */
    public final synchronized String queryString(final String command, final Object[] params)
    {

        // Check params
        if (command == null)
        {
            // The null command is rejected before the delegate is checked, as in executeUpdate().
            throw new NullPointerException("Command can't be executed (command is null)");
        }
        if (this.delegate == null)
        {
            throw rethrow(new Exception("Command can't be executed (database is closed)"));
        }

        // Execute
        String r = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try
        {
            statement = this.delegate.prepareStatement(command);
            // params is not used; the command runs exactly as given.
            rs = statement.executeQuery();
            // Only the first column of the first row is read. The result is null when there are no
            // rows or that value is SQL NULL.
            if (rs.next())
            {
                r = rs.getString(1);
            }
        }
        catch (Exception sqlEx)
        {
            this.ensureAlive();
            throw rethrow(sqlEx);
        }
        finally
        {

            // Close statement, resultset
            try
            {
                // The result set is closed before its statement, and each close is guarded on its
                // own so one failure does not skip the other.
                if (rs != null)
                {
                    rs.close();
                }
            }
            catch (Exception sqlEx)
            {
                // Does nothing
            }
            try
            {
                if (statement != null)
                {
                    statement.close();
                }
            }
            catch (Exception sqlEx)
            {
                // Does nothing
            }
        }
        // Reached only on success, because the catch block always throws.
        return(r);
    }

    /**
     * This method and the plain forwarders below call delegate directly, with no validation and no
     * reconnect; after close() they throw NullPointerException.
     */
    @Override
    public boolean isWrapperFor(Class iface) throws SQLException
    {
        return(this.delegate.isWrapperFor(iface));
    }

    @Override
    public Object unwrap(Class iface) throws SQLException
    {
        return(this.delegate.unwrap(iface));
    }

    @Override
    public void clearWarnings() throws SQLException
    {
        this.delegate.clearWarnings();
    }

    @Override
    public void commit() throws SQLException
    {
        this.delegate.commit();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        return(this.delegate.createArrayOf(typeName, elements));
    }

    @Override
    public Blob createBlob() throws SQLException
    {
        return(this.delegate.createBlob());
    }

    @Override
    public Clob createClob() throws SQLException
    {
        return(this.delegate.createClob());
    }

    @Override
    public NClob createNClob() throws SQLException
    {
        return(this.delegate.createNClob());
    }

    @Override
    public SQLXML createSQLXML() throws SQLException
    {
        return(this.delegate.createSQLXML());
    }

    @Override
    public Statement createStatement()
    {
        try
        {
            // The new statement is tied to this wrapper. Any failure, including SQLException, is
            // rethrown unchecked, since this override declares none.
            return(new StatementWrapper(this, this.delegate.createStatement()));
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency)
    {
        try
        {
            return(new StatementWrapper(this, this.delegate.createStatement(resultSetType, resultSetConcurrency)));
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        // Unlike the two overloads above, this variant declares SQLException and lets it propagate
        // as is.
        return(new StatementWrapper(this, this.delegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability)));
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException
    {
        return(this.delegate.createStruct(typeName, attributes));
    }

    @Override
    public boolean getAutoCommit() throws SQLException
    {
        return(this.delegate.getAutoCommit());
    }

    @Override
    public String getCatalog() throws SQLException
    {
        return(this.delegate.getCatalog());
    }

    @Override
    public Properties getClientInfo() throws SQLException
    {
        return(this.delegate.getClientInfo());
    }

    @Override
    public String getClientInfo(String name) throws SQLException
    {
        return(this.delegate.getClientInfo(name));
    }

    @Override
    public int getHoldability() throws SQLException
    {
        return(this.delegate.getHoldability());
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException
    {
        return(this.delegate.getMetaData());
    }

    @Override
    public int getTransactionIsolation() throws SQLException
    {
        return(this.delegate.getTransactionIsolation());
    }

    @Override
    public Map getTypeMap() throws SQLException
    {
        return(this.delegate.getTypeMap());
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        return(this.delegate.getWarnings());
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        return(this.delegate.isClosed());
    }

    @Override
    public boolean isReadOnly() throws SQLException
    {
        return(this.delegate.isReadOnly());
    }

    @Override
    public boolean isValid(int timeout) throws SQLException
    {
        return(this.delegate.isValid(timeout));
    }

    @Override
    public String nativeSQL(String sql) throws SQLException
    {
        return(this.delegate.nativeSQL(sql));
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException
    {
        return(this.delegate.prepareCall(sql));
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return(this.delegate.prepareCall(sql,resultSetType,resultSetConcurrency));
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        return(this.delegate.prepareCall(sql,resultSetType,resultSetConcurrency,resultSetHoldability));
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        // The prepareStatement and prepareCall overloads return the delegate's own statements, not
        // wrapped ones.
        return(this.delegate.prepareStatement(sql));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        return(this.delegate.prepareStatement(sql,autoGeneratedKeys));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        return(this.delegate.prepareStatement(sql,columnIndexes));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        return(this.delegate.prepareStatement(sql,columnNames));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return(this.delegate.prepareStatement(sql,resultSetType,resultSetConcurrency));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        return(this.delegate.prepareStatement(sql,resultSetType,resultSetConcurrency,resultSetHoldability));
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        this.delegate.releaseSavepoint(savepoint);
    }

    @Override
    public void rollback() throws SQLException
    {
        this.delegate.rollback();
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException
    {
        this.delegate.rollback(savepoint);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        this.delegate.setAutoCommit(autoCommit);
    }

    @Override
    public void setCatalog(String catalog) throws SQLException
    {
        this.delegate.setCatalog(catalog);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        this.delegate.setClientInfo(properties);
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        this.delegate.setClientInfo(name, value);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException
    {
        this.delegate.setHoldability(holdability);
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException
    {
        this.delegate.setReadOnly(readOnly);
    }

    @Override
    public Savepoint setSavepoint() throws SQLException
    {
        return(this.delegate.setSavepoint());
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException
    {
        return(this.delegate.setSavepoint(name));
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException
    {
        this.delegate.setTransactionIsolation(level);
    }

    @Override
    public void setTypeMap(Map map) throws SQLException
    {
        this.delegate.setTypeMap(map);
    }

    /**
     * Abort this connection (delegate's abort method is found by reflection)
     * 
     * @param executor
     *            Executor for connection termination
     * @throws SQLException
     */
    @Override
    public void abort(Executor executor) throws SQLException
    {
        // The method is looked up once by name among the delegate class's public methods and then
        // cached. The first one named abort is used, whatever its parameters.
        if (this.abortMethod == null)
        {
            for (Method m : this.delegate.getClass().getMethods())
            {
                if (m.getName().equals("abort"))
                {
                    this.abortMethod = m;
                    break;
                }
            }
        }
        if (this.abortMethod == null)
        {
            throw new SQLException("Unimplemented method");
        }
        try
        {
            // Any invocation failure, including an exception thrown by the delegate's abort and
            // wrapped in InvocationTargetException, is reported as an SQLException with that
            // cause.
            this.abortMethod.invoke(this.delegate, executor);
        }
        catch(Exception ee)
        {
            throw new SQLException(ee);
        }
    }

    /**
     * Unimplemented method
     * 
     * @return Nothing
     * @throws SQLException
     */
    @Override
    public int getNetworkTimeout() throws SQLException
    {
        throw new SQLException("Unimplemented method");
    }

    /**
     * Unimplemented method
     * 
     * @return Nothing
     * @throws SQLException
     */
    @Override
    public String getSchema() throws SQLException
    {
        throw new SQLException("Unimplemented method");
    }

    /**
     * Unimplemented method
     * 
     * @throws SQLException
     */
    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
    {
        throw new SQLException("Unimplemented method");
    }

    /**
     * Unimplemented method
     * 
     * @throws SQLException
     */
    @Override
    public void setSchema(String schema) throws SQLException
    {
        throw new SQLException("Unimplemented method");
    }

    /**
     * Rethrows any throwable bypassing a method throws clause
     * 
     * @param <T>
     *            generic type
     * @param e
     *            Throwable to rethrow
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T
    {
        // Because of erasure, the cast to T is unchecked and throws e unchanged, so checked
        // exceptions escape without a throws clause. The RuntimeException return type lets callers
        // write throw rethrow(e) so the compiler treats the call as ending the method.
        throw (T) e;
    }

}
