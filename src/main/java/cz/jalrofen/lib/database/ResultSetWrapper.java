/*
 * Wraps a JDBC ResultSet so that closing it also closes the Statement that produced it, while
 * every other operation goes straight to the wrapped result set. Each reader, cursor and updater
 * method forwards its arguments unchanged and returns the delegate's answer. The wrapper therefore
 * keeps no state of its own beyond the single delegate reference. Callers can hand the wrapper out
 * in place of the raw result set and close it once to release both objects. The two typed
 * getObject overloads are the exception: they throw instead of forwarding.
 */
package cz.jalrofen.lib.database;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Being final, the class cannot be subclassed, so the statement-closing behaviour of close and the
 * throwing typed getObject overloads cannot be overridden by a caller.
 */
public final class ResultSetWrapper implements ResultSet
{
	/**
	 * Set once in the constructor and never reassigned. It owns the cursor position, the warning
	 * chain and the row update buffer that the forwarded methods read or change.
	 */
	private final ResultSet delegate;
	
	/**
	 * Takes the reference as given, with no copy and no check. A null delegate is accepted here,
	 * and the first method called afterwards fails with a NullPointerException, close included,
	 * because delegate.close() sits outside any catch.
	 */
	public ResultSetWrapper(ResultSet delegate) {
		super();
		this.delegate = delegate;
	}

	/**
	 * The answer comes from the delegate alone. Asking whether this object wraps some interface
	 * therefore tests only the delegate's own chain, never ResultSetWrapper itself.
	 */
	public final boolean isWrapperFor(Class<?> iface) throws SQLException {
		return delegate.isWrapperFor(iface);
	}

	/**
	 * Also answered by the delegate, so the object returned is whatever the delegate unwraps to.
	 * The raw Class parameter still matches the generic interface method through erasure.
	 */
	public final Object unwrap(Class iface) throws SQLException {
		return delegate.unwrap(iface);
	}

	/**
	 * A negative row counts back from the end, so absolute(1) acts like first() and absolute(-1)
	 * like last(). The boolean says whether the cursor now sits on a row.
	 */
	public final boolean absolute(int row) throws SQLException {
		return delegate.absolute(row);
	}

	/**
	 * Cursor moves like this one need a scrollable delegate; on a forward-only one the driver's
	 * SQLException passes through unchanged.
	 */
	public final void afterLast() throws SQLException {
		delegate.afterLast();
	}

	public final void beforeFirst() throws SQLException {
		delegate.beforeFirst();
	}

	/**
	 * Discards values set through the update methods on the current row, provided updateRow has
	 * not yet been called for it.
	 */
	public final void cancelRowUpdates() throws SQLException {
		delegate.cancelRowUpdates();
	}

	/**
	 * After this call getWarnings returns null until the delegate records a new warning.
	 */
	public final void clearWarnings() throws SQLException {
		delegate.clearWarnings();
	}

	// Closes the result set and then its owning statement; errors from the statement are ignored.
	public final void close() throws SQLException {
		// The statement is fetched before the result set is closed, because JDBC lets getStatement
		// throw once the result set is closed, and the statement would then be out of reach.
		Statement stmt = null;
		// Any failure here, runtime exceptions included, is swallowed and leaves stmt null. The
		// result set is still closed below, but no statement is.
		try {stmt = delegate.getStatement();} catch(Exception ex) {}
		try {
			// An exception from closing the result set still reaches the caller, but only after
			// the finally block has tried to close the statement.
			delegate.close();
		} finally {
			// stmt is also null when the delegate has no owning statement, as with result sets
			// from database metadata calls. In that case only the result set is closed.
			if(stmt != null) {
				// Closing a statement closes every result still open on it. Closing one wrapper
				// therefore ends any other result set from the same statement as well. Errors here
				// are dropped so they cannot replace one thrown by delegate.close.
				try {stmt.close();} catch(Exception ex) {}
			}
		}
	}

	/**
	 * Removes the current row from both the result set and the database. JDBC does not allow it
	 * while the cursor is on the insert row.
	 */
	public final void deleteRow() throws SQLException {
		delegate.deleteRow();
	}

	/**
	 * Returns the 1-based index that the int overloads expect. For a query selecting id, name,
	 * findColumn("name") gives 2.
	 */
	public final int findColumn(String columnLabel) throws SQLException {
		return delegate.findColumn(columnLabel);
	}

	public final boolean first() throws SQLException {
		return delegate.first();
	}

	public final Array getArray(int columnIndex) throws SQLException {
		return delegate.getArray(columnIndex);
	}

	public final Array getArray(String columnLabel) throws SQLException {
		return delegate.getArray(columnLabel);
	}

	/**
	 * JDBC requires the returned stream to be read fully before the next getter call, which may
	 * close it. The wrapper adds no call in between, so the caller's order is kept.
	 */
	public final InputStream getAsciiStream(int columnIndex) throws SQLException {
		return delegate.getAsciiStream(columnIndex);
	}

	public final InputStream getAsciiStream(String columnLabel) throws SQLException {
		return delegate.getAsciiStream(columnLabel);
	}

	public final BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return delegate.getBigDecimal(columnIndex);
	}

	public final BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return delegate.getBigDecimal(columnLabel);
	}

	/**
	 * This scale overload is deprecated in the ResultSet interface. It is forwarded as is, so
	 * rounding to scale digits is left to the driver.
	 */
	public final BigDecimal getBigDecimal(int columnIndex, int scale)
			throws SQLException {
		return delegate.getBigDecimal(columnIndex, scale);
	}

	public final BigDecimal getBigDecimal(String columnLabel, int scale)
			throws SQLException {
		return delegate.getBigDecimal(columnLabel, scale);
	}

	public final InputStream getBinaryStream(int columnIndex) throws SQLException {
		return delegate.getBinaryStream(columnIndex);
	}

	public final InputStream getBinaryStream(String columnLabel) throws SQLException {
		return delegate.getBinaryStream(columnLabel);
	}

	public final Blob getBlob(int columnIndex) throws SQLException {
		return delegate.getBlob(columnIndex);
	}

	public final Blob getBlob(String columnLabel) throws SQLException {
		return delegate.getBlob(columnLabel);
	}

	/**
	 * SQL NULL comes back as false, so call wasNull right afterwards to tell NULL from a stored
	 * false.
	 */
	public final boolean getBoolean(int columnIndex) throws SQLException {
		return delegate.getBoolean(columnIndex);
	}

	public final boolean getBoolean(String columnLabel) throws SQLException {
		return delegate.getBoolean(columnLabel);
	}

	public final byte getByte(int columnIndex) throws SQLException {
		return delegate.getByte(columnIndex);
	}

	public final byte getByte(String columnLabel) throws SQLException {
		return delegate.getByte(columnLabel);
	}

	/**
	 * Unlike the primitive getters, this returns null for SQL NULL.
	 */
	public final byte[] getBytes(int columnIndex) throws SQLException {
		return delegate.getBytes(columnIndex);
	}

	public final byte[] getBytes(String columnLabel) throws SQLException {
		return delegate.getBytes(columnLabel);
	}

	public final Reader getCharacterStream(int columnIndex) throws SQLException {
		return delegate.getCharacterStream(columnIndex);
	}

	public final Reader getCharacterStream(String columnLabel) throws SQLException {
		return delegate.getCharacterStream(columnLabel);
	}

	public final Clob getClob(int columnIndex) throws SQLException {
		return delegate.getClob(columnIndex);
	}

	public final Clob getClob(String columnLabel) throws SQLException {
		return delegate.getClob(columnLabel);
	}

	/**
	 * The update methods below only work when the delegate reports CONCUR_UPDATABLE.
	 */
	public final int getConcurrency() throws SQLException {
		return delegate.getConcurrency();
	}

	public final String getCursorName() throws SQLException {
		return delegate.getCursorName();
	}

	public final Date getDate(int columnIndex) throws SQLException {
		return delegate.getDate(columnIndex);
	}

	public final Date getDate(String columnLabel) throws SQLException {
		return delegate.getDate(columnLabel);
	}

	/**
	 * The calendar supplies the time zone used to build the millisecond value when the database
	 * stores none.
	 */
	public final Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return delegate.getDate(columnIndex, cal);
	}

	public final Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return delegate.getDate(columnLabel, cal);
	}

	public final double getDouble(int columnIndex) throws SQLException {
		return delegate.getDouble(columnIndex);
	}

	public final double getDouble(String columnLabel) throws SQLException {
		return delegate.getDouble(columnLabel);
	}

	public final int getFetchDirection() throws SQLException {
		return delegate.getFetchDirection();
	}

	/**
	 * A hint only; zero lets the driver pick the number of rows fetched per round trip.
	 */
	public final int getFetchSize() throws SQLException {
		return delegate.getFetchSize();
	}

	public final float getFloat(int columnIndex) throws SQLException {
		return delegate.getFloat(columnIndex);
	}

	public final float getFloat(String columnLabel) throws SQLException {
		return delegate.getFloat(columnLabel);
	}

	public final int getHoldability() throws SQLException {
		return delegate.getHoldability();
	}

	/**
	 * SQL NULL and a stored 0 both return 0. For example, after reading a NULL column, wasNull()
	 * is true, while after a 0 column it is false.
	 */
	public final int getInt(int columnIndex) throws SQLException {
		return delegate.getInt(columnIndex);
	}

	public final int getInt(String columnLabel) throws SQLException {
		return delegate.getInt(columnLabel);
	}

	public final long getLong(int columnIndex) throws SQLException {
		return delegate.getLong(columnIndex);
	}

	public final long getLong(String columnLabel) throws SQLException {
		return delegate.getLong(columnLabel);
	}

	public final ResultSetMetaData getMetaData() throws SQLException {
		return delegate.getMetaData();
	}

	public final Reader getNCharacterStream(int columnIndex) throws SQLException {
		return delegate.getNCharacterStream(columnIndex);
	}

	public final Reader getNCharacterStream(String columnLabel) throws SQLException {
		return delegate.getNCharacterStream(columnLabel);
	}

	public final NClob getNClob(int columnIndex) throws SQLException {
		return delegate.getNClob(columnIndex);
	}

	public final NClob getNClob(String columnLabel) throws SQLException {
		return delegate.getNClob(columnLabel);
	}

	public final String getNString(int columnIndex) throws SQLException {
		return delegate.getNString(columnIndex);
	}

	public final String getNString(String columnLabel) throws SQLException {
		return delegate.getNString(columnLabel);
	}

	public final Object getObject(int columnIndex) throws SQLException {
		return delegate.getObject(columnIndex);
	}

	public final Object getObject(String columnLabel) throws SQLException {
		return delegate.getObject(columnLabel);
	}

	/**
	 * The map gives custom classes for SQL user-defined types; the raw Map parameter still matches
	 * the interface through erasure.
	 */
	public final Object getObject(int columnIndex, Map map) throws SQLException {
		return delegate.getObject(columnIndex, map);
	}

	public final Object getObject(String columnLabel, Map map) throws SQLException {
		return delegate.getObject(columnLabel, map);
	}

	public final Ref getRef(int columnIndex) throws SQLException {
		return delegate.getRef(columnIndex);
	}

	public final Ref getRef(String columnLabel) throws SQLException {
		return delegate.getRef(columnLabel);
	}

	/**
	 * JDBC returns 0 when there is no current row, such as before the first row or after the last.
	 */
	public final int getRow() throws SQLException {
		return delegate.getRow();
	}

	public final RowId getRowId(int columnIndex) throws SQLException {
		return delegate.getRowId(columnIndex);
	}

	public final RowId getRowId(String columnLabel) throws SQLException {
		return delegate.getRowId(columnLabel);
	}

	public final SQLXML getSQLXML(int columnIndex) throws SQLException {
		return delegate.getSQLXML(columnIndex);
	}

	public final SQLXML getSQLXML(String columnLabel) throws SQLException {
		return delegate.getSQLXML(columnLabel);
	}

	public final short getShort(int columnIndex) throws SQLException {
		return delegate.getShort(columnIndex);
	}

	public final short getShort(String columnLabel) throws SQLException {
		return delegate.getShort(columnLabel);
	}

	/**
	 * Returns the delegate's own statement, not a wrapped one. If a caller closes it directly, the
	 * delegate closes too. A later close on this wrapper then gets an exception from getStatement,
	 * leaves stmt null, and finds the result set already closed.
	 */
	public final Statement getStatement() throws SQLException {
		return delegate.getStatement();
	}

	public final String getString(int columnIndex) throws SQLException {
		return delegate.getString(columnIndex);
	}

	public final String getString(String columnLabel) throws SQLException {
		return delegate.getString(columnLabel);
	}

	public final Time getTime(int columnIndex) throws SQLException {
		return delegate.getTime(columnIndex);
	}

	public final Time getTime(String columnLabel) throws SQLException {
		return delegate.getTime(columnLabel);
	}

	public final Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return delegate.getTime(columnIndex, cal);
	}

	public final Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return delegate.getTime(columnLabel, cal);
	}

	public final Timestamp getTimestamp(int columnIndex) throws SQLException {
		return delegate.getTimestamp(columnIndex);
	}

	public final Timestamp getTimestamp(String columnLabel) throws SQLException {
		return delegate.getTimestamp(columnLabel);
	}

	public final Timestamp getTimestamp(int columnIndex, Calendar cal)
			throws SQLException {
		return delegate.getTimestamp(columnIndex, cal);
	}

	public final Timestamp getTimestamp(String columnLabel, Calendar cal)
			throws SQLException {
		return delegate.getTimestamp(columnLabel, cal);
	}

	public final int getType() throws SQLException {
		return delegate.getType();
	}

	public final URL getURL(int columnIndex) throws SQLException {
		return delegate.getURL(columnIndex);
	}

	public final URL getURL(String columnLabel) throws SQLException {
		return delegate.getURL(columnLabel);
	}

	/**
	 * Deprecated in the ResultSet interface but still forwarded, so its encoding and behaviour are
	 * whatever the driver gives.
	 */
	public final InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return delegate.getUnicodeStream(columnIndex);
	}

	public final InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return delegate.getUnicodeStream(columnLabel);
	}

	/**
	 * Warnings from later ones are chained to the first, which this returns; it is null when there
	 * are none.
	 */
	public final SQLWarning getWarnings() throws SQLException {
		return delegate.getWarnings();
	}

	/**
	 * The cursor must be on the insert row, reached through moveToInsertRow, and the new values
	 * must already be set through the update methods.
	 */
	public final void insertRow() throws SQLException {
		delegate.insertRow();
	}

	public final boolean isAfterLast() throws SQLException {
		return delegate.isAfterLast();
	}

	public final boolean isBeforeFirst() throws SQLException {
		return delegate.isBeforeFirst();
	}

	/**
	 * After close on this wrapper succeeds, this reports true, since the check is made on the
	 * delegate that close shut.
	 */
	public final boolean isClosed() throws SQLException {
		return delegate.isClosed();
	}

	public final boolean isFirst() throws SQLException {
		return delegate.isFirst();
	}

	public final boolean isLast() throws SQLException {
		return delegate.isLast();
	}

	public final boolean last() throws SQLException {
		return delegate.last();
	}

	public final void moveToCurrentRow() throws SQLException {
		delegate.moveToCurrentRow();
	}

	/**
	 * The usual order is moveToInsertRow, then update calls, then insertRow, then moveToCurrentRow
	 * to return to the row the cursor was on before.
	 */
	public final void moveToInsertRow() throws SQLException {
		delegate.moveToInsertRow();
	}

	/**
	 * The cursor starts before the first row, so next must return true once before any getter is
	 * used. False means the rows are used up, which for an empty result happens on the first call.
	 */
	public final boolean next() throws SQLException {
		return delegate.next();
	}

	public final boolean previous() throws SQLException {
		return delegate.previous();
	}

	public final void refreshRow() throws SQLException {
		delegate.refreshRow();
	}

	/**
	 * relative(1) acts like next() and relative(-1) like previous(). relative(0) is allowed and
	 * leaves the cursor where it is.
	 */
	public final boolean relative(int rows) throws SQLException {
		return delegate.relative(rows);
	}

	public final boolean rowDeleted() throws SQLException {
		return delegate.rowDeleted();
	}

	public final boolean rowInserted() throws SQLException {
		return delegate.rowInserted();
	}

	public final boolean rowUpdated() throws SQLException {
		return delegate.rowUpdated();
	}

	public final void setFetchDirection(int direction) throws SQLException {
		delegate.setFetchDirection(direction);
	}

	/**
	 * Like the value from getFetchSize, this is a hint; 0 asks the driver to choose.
	 */
	public final void setFetchSize(int rows) throws SQLException {
		delegate.setFetchSize(rows);
	}

	public final void updateArray(int columnIndex, Array x) throws SQLException {
		delegate.updateArray(columnIndex, x);
	}

	public final void updateArray(String columnLabel, Array x) throws SQLException {
		delegate.updateArray(columnLabel, x);
	}

	/**
	 * With no length given, the driver reads the stream to its end. The overloads below pass an
	 * int or long length for drivers that need it up front.
	 */
	public final void updateAsciiStream(int columnIndex, InputStream x)
			throws SQLException {
		delegate.updateAsciiStream(columnIndex, x);
	}

	public final void updateAsciiStream(String columnLabel, InputStream x)
			throws SQLException {
		delegate.updateAsciiStream(columnLabel, x);
	}

	public final void updateAsciiStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		delegate.updateAsciiStream(columnIndex, x, length);
	}

	public final void updateAsciiStream(String columnLabel, InputStream x, int length)
			throws SQLException {
		delegate.updateAsciiStream(columnLabel, x, length);
	}

	public final void updateAsciiStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		delegate.updateAsciiStream(columnIndex, x, length);
	}

	public final void updateAsciiStream(String columnLabel, InputStream x, long length)
			throws SQLException {
		delegate.updateAsciiStream(columnLabel, x, length);
	}

	/**
	 * Like every update method here, this only changes the buffered current row or insert row. The
	 * database changes when updateRow or insertRow is called.
	 */
	public final void updateBigDecimal(int columnIndex, BigDecimal x)
			throws SQLException {
		delegate.updateBigDecimal(columnIndex, x);
	}

	public final void updateBigDecimal(String columnLabel, BigDecimal x)
			throws SQLException {
		delegate.updateBigDecimal(columnLabel, x);
	}

	public final void updateBinaryStream(int columnIndex, InputStream x)
			throws SQLException {
		delegate.updateBinaryStream(columnIndex, x);
	}

	public final void updateBinaryStream(String columnLabel, InputStream x)
			throws SQLException {
		delegate.updateBinaryStream(columnLabel, x);
	}

	public final void updateBinaryStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		delegate.updateBinaryStream(columnIndex, x, length);
	}

	public final void updateBinaryStream(String columnLabel, InputStream x, int length)
			throws SQLException {
		delegate.updateBinaryStream(columnLabel, x, length);
	}

	public final void updateBinaryStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		delegate.updateBinaryStream(columnIndex, x, length);
	}

	public final void updateBinaryStream(String columnLabel, InputStream x, long length)
			throws SQLException {
		delegate.updateBinaryStream(columnLabel, x, length);
	}

	public final void updateBlob(int columnIndex, Blob x) throws SQLException {
		delegate.updateBlob(columnIndex, x);
	}

	public final void updateBlob(String columnLabel, Blob x) throws SQLException {
		delegate.updateBlob(columnLabel, x);
	}

	public final void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		delegate.updateBlob(columnIndex, inputStream);
	}

	public final void updateBlob(String columnLabel, InputStream inputStream)
			throws SQLException {
		delegate.updateBlob(columnLabel, inputStream);
	}

	public final void updateBlob(int columnIndex, InputStream inputStream, long length)
			throws SQLException {
		delegate.updateBlob(columnIndex, inputStream, length);
	}

	public final void updateBlob(String columnLabel, InputStream inputStream, long length)
			throws SQLException {
		delegate.updateBlob(columnLabel, inputStream, length);
	}

	public final void updateBoolean(int columnIndex, boolean x) throws SQLException {
		delegate.updateBoolean(columnIndex, x);
	}

	public final void updateBoolean(String columnLabel, boolean x)
			throws SQLException {
		delegate.updateBoolean(columnLabel, x);
	}

	public final void updateByte(int columnIndex, byte x) throws SQLException {
		delegate.updateByte(columnIndex, x);
	}

	public final void updateByte(String columnLabel, byte x) throws SQLException {
		delegate.updateByte(columnLabel, x);
	}

	public final void updateBytes(int columnIndex, byte[] x) throws SQLException {
		delegate.updateBytes(columnIndex, x);
	}

	public final void updateBytes(String columnLabel, byte[] x) throws SQLException {
		delegate.updateBytes(columnLabel, x);
	}

	public final void updateCharacterStream(int columnIndex, Reader reader)
			throws SQLException {
		delegate.updateCharacterStream(columnIndex, reader);
	}

	public final void updateCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		delegate.updateCharacterStream(columnLabel, reader);
	}

	public final void updateCharacterStream(int columnIndex, Reader reader, int length)
			throws SQLException {
		delegate.updateCharacterStream(columnIndex, reader, length);
	}

	public final void updateCharacterStream(String columnLabel, Reader reader, int length)
			throws SQLException {
		delegate.updateCharacterStream(columnLabel, reader, length);
	}

	public final void updateCharacterStream(int columnIndex, Reader reader, long length)
			throws SQLException {
		delegate.updateCharacterStream(columnIndex, reader, length);
	}

	public final void updateCharacterStream(String columnLabel, Reader reader, long length)
			throws SQLException {
		delegate.updateCharacterStream(columnLabel, reader, length);
	}

	public final void updateClob(int columnIndex, Clob x) throws SQLException {
		delegate.updateClob(columnIndex, x);
	}

	public final void updateClob(String columnLabel, Clob x) throws SQLException {
		delegate.updateClob(columnLabel, x);
	}

	public final void updateClob(int columnIndex, Reader reader) throws SQLException {
		delegate.updateClob(columnIndex, reader);
	}

	public final void updateClob(String columnLabel, Reader reader) throws SQLException {
		delegate.updateClob(columnLabel, reader);
	}

	public final void updateClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		delegate.updateClob(columnIndex, reader, length);
	}

	public final void updateClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		delegate.updateClob(columnLabel, reader, length);
	}

	public final void updateDate(int columnIndex, Date x) throws SQLException {
		delegate.updateDate(columnIndex, x);
	}

	public final void updateDate(String columnLabel, Date x) throws SQLException {
		delegate.updateDate(columnLabel, x);
	}

	public final void updateDouble(int columnIndex, double x) throws SQLException {
		delegate.updateDouble(columnIndex, x);
	}

	public final void updateDouble(String columnLabel, double x) throws SQLException {
		delegate.updateDouble(columnLabel, x);
	}

	public final void updateFloat(int columnIndex, float x) throws SQLException {
		delegate.updateFloat(columnIndex, x);
	}

	public final void updateFloat(String columnLabel, float x) throws SQLException {
		delegate.updateFloat(columnLabel, x);
	}

	public final void updateInt(int columnIndex, int x) throws SQLException {
		delegate.updateInt(columnIndex, x);
	}

	public final void updateInt(String columnLabel, int x) throws SQLException {
		delegate.updateInt(columnLabel, x);
	}

	public final void updateLong(int columnIndex, long x) throws SQLException {
		delegate.updateLong(columnIndex, x);
	}

	public final void updateLong(String columnLabel, long x) throws SQLException {
		delegate.updateLong(columnLabel, x);
	}

	public final void updateNCharacterStream(int columnIndex, Reader reader)
			throws SQLException {
		delegate.updateNCharacterStream(columnIndex, reader);
	}

	public final void updateNCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		delegate.updateNCharacterStream(columnLabel, reader);
	}

	public final void updateNCharacterStream(int columnIndex, Reader reader, long length)
			throws SQLException {
		delegate.updateNCharacterStream(columnIndex, reader, length);
	}

	public final void updateNCharacterStream(String columnLabel, Reader reader, long length)
			throws SQLException {
		delegate.updateNCharacterStream(columnLabel, reader, length);
	}

	public final void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		delegate.updateNClob(columnIndex, nClob);
	}

	public final void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		delegate.updateNClob(columnLabel, nClob);
	}

	public final void updateNClob(int columnIndex, Reader reader) throws SQLException {
		delegate.updateNClob(columnIndex, reader);
	}

	public final void updateNClob(String columnLabel, Reader reader) throws SQLException {
		delegate.updateNClob(columnLabel, reader);
	}

	public final void updateNClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		delegate.updateNClob(columnIndex, reader, length);
	}

	public final void updateNClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		delegate.updateNClob(columnLabel, reader, length);
	}

	public final void updateNString(int columnIndex, String nString) throws SQLException {
		delegate.updateNString(columnIndex, nString);
	}

	public final void updateNString(String columnLabel, String nString) throws SQLException {
		delegate.updateNString(columnLabel, nString);
	}

	/**
	 * Sets the column to SQL NULL in the row buffer; a later getter on that column then makes
	 * wasNull return true.
	 */
	public final void updateNull(int columnIndex) throws SQLException {
		delegate.updateNull(columnIndex);
	}

	public final void updateNull(String columnLabel) throws SQLException {
		delegate.updateNull(columnLabel);
	}

	public final void updateObject(int columnIndex, Object x) throws SQLException {
		delegate.updateObject(columnIndex, x);
	}

	public final void updateObject(String columnLabel, Object x) throws SQLException {
		delegate.updateObject(columnLabel, x);
	}

	/**
	 * For a BigDecimal, scaleOrLength is the number of digits after the decimal point; for a
	 * stream or reader, it is the length of the data.
	 */
	public final void updateObject(int columnIndex, Object x, int scaleOrLength)
			throws SQLException {
		delegate.updateObject(columnIndex, x, scaleOrLength);
	}

	public final void updateObject(String columnLabel, Object x, int scaleOrLength)
			throws SQLException {
		delegate.updateObject(columnLabel, x, scaleOrLength);
	}

	public final void updateRef(int columnIndex, Ref x) throws SQLException {
		delegate.updateRef(columnIndex, x);
	}

	public final void updateRef(String columnLabel, Ref x) throws SQLException {
		delegate.updateRef(columnLabel, x);
	}

	/**
	 * Writes the buffered changes of the current row to the database. It is not allowed while the
	 * cursor is on the insert row.
	 */
	public final void updateRow() throws SQLException {
		delegate.updateRow();
	}

	public final void updateRowId(int columnIndex, RowId x) throws SQLException {
		delegate.updateRowId(columnIndex, x);
	}

	public final void updateRowId(String columnLabel, RowId x) throws SQLException {
		delegate.updateRowId(columnLabel, x);
	}

	public final void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		delegate.updateSQLXML(columnIndex, xmlObject);
	}

	public final void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		delegate.updateSQLXML(columnLabel, xmlObject);
	}

	public final void updateShort(int columnIndex, short x) throws SQLException {
		delegate.updateShort(columnIndex, x);
	}

	public final void updateShort(String columnLabel, short x) throws SQLException {
		delegate.updateShort(columnLabel, x);
	}

	public final void updateString(int columnIndex, String x) throws SQLException {
		delegate.updateString(columnIndex, x);
	}

	public final void updateString(String columnLabel, String x) throws SQLException {
		delegate.updateString(columnLabel, x);
	}

	public final void updateTime(int columnIndex, Time x) throws SQLException {
		delegate.updateTime(columnIndex, x);
	}

	public final void updateTime(String columnLabel, Time x) throws SQLException {
		delegate.updateTime(columnLabel, x);
	}

	public final void updateTimestamp(int columnIndex, Timestamp x)
			throws SQLException {
		delegate.updateTimestamp(columnIndex, x);
	}

	public final void updateTimestamp(String columnLabel, Timestamp x)
			throws SQLException {
		delegate.updateTimestamp(columnLabel, x);
	}

	/**
	 * Reports whether the last value read was SQL NULL. Each getter above makes exactly one call
	 * on the delegate, so the answer matches the last getter called through the wrapper, unless
	 * the delegate was read directly in between.
	 */
	public final boolean wasNull() throws SQLException {
		return delegate.wasNull();
	}

	// Typed getObject is not supported by this wrapper.
	public final Object getObject(int columnIndex, Class type)
			throws SQLException {
		// Thrown before the delegate is consulted, so cursor position and wasNull state are left
		// as they were, and the driver's own typed conversion is never reached through this
		// wrapper.
		throw new SQLException("Unimplemented method");
	}

	public final Object getObject(String columnLabel, Class type)
			throws SQLException {
		// Throws for any label, even one that findColumn would accept, so callers must use
		// getObject(String) and cast the result themselves.
		throw new SQLException("Unimplemented method");
	}
}
