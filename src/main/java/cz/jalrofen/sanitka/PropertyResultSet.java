/*
 * Presents rows kept on the statement's connection as a forward-only JDBC ResultSet. The cursor is
 * connection.currentRow, not a field of this object: the constructor resets it to -1, next()
 * advances it, and the label-based getters read the current row through getProperty. Only
 * getString, getInt, getLong, getFloat and getDouble by column label return row data. Every other
 * getter returns null, 0 or false, every update and navigation method other than next() does
 * nothing, and the two typed getObject overloads throw SQLException.
 */
package cz.jalrofen.sanitka;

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

final class PropertyResultSet implements ResultSet {
  /**
   * Provides the connection that owns the rows and the shared cursor, and is the object that
   * getStatement returns.
   */
  private PropertiesStatement statement;

  public PropertyResultSet(PropertiesStatement statement) {
    this.statement = statement;
    // Starting at -1 makes the first next() land on row 0. Because the cursor lives on the
    // connection, creating a second result set on the same connection also resets the position the
    // first one reads from.
    statement.connection.currentRow = -1;
  }

  /**
   * isWrapperFor always returns false and unwrap returns null, so no underlying object can be
   * reached through the JDBC wrapper calls.
   */
  public final boolean isWrapperFor(Class iface) {
    return false;
  }

  public final Object unwrap(Class iface) {
    return null;
  }

  /**
   * Returns false without moving; next() is the only method that changes currentRow.
   */
  public final boolean absolute(int row) {
    return false;
  }

  /**
   * afterLast and beforeFirst do not move the cursor. To read the rows again, create a new result
   * set, whose constructor sets the cursor back to -1.
   */
  public final void afterLast() {
  }

  public final void beforeFirst() {
  }

  public final void cancelRowUpdates() {
  }

  public final void clearWarnings() {
  }

  /**
   * Releases nothing and changes no state, so isClosed still reports false afterwards.
   */
  public final void close() {
  }

  public final void deleteRow() {
  }

  /**
   * Returns 0 for every label. JDBC column indexes start at 1, and the index-based getters here
   * return defaults anyway, so callers must read data by label.
   */
  public final int findColumn(String columnLabel) {
    return 0;
  }

  public final boolean first() {
    return false;
  }

  /**
   * Like every getter that takes a column index, this ignores the current row and returns a fixed
   * default.
   */
  public final Array getArray(int columnIndex) {
    return null;
  }

  public final Array getArray(String columnLabel) {
    return null;
  }

  public final InputStream getAsciiStream(int columnIndex) {
    return null;
  }

  public final InputStream getAsciiStream(String columnLabel) {
    return null;
  }

  public final BigDecimal getBigDecimal(int columnIndex) {
    return null;
  }

  public final BigDecimal getBigDecimal(String columnLabel) {
    return null;
  }

  public final BigDecimal getBigDecimal(int columnIndex, int scale) {
    return null;
  }

  public final BigDecimal getBigDecimal(String columnLabel, int scale) {
    return null;
  }

  public final InputStream getBinaryStream(int columnIndex) {
    return null;
  }

  public final InputStream getBinaryStream(String label) {
    return null;
  }

  public final Blob getBlob(int columnIndex) {
    return null;
  }

  public final Blob getBlob(String columnLabel) {
    return null;
  }

  /**
   * getBoolean by label does not read the row and always returns false, even when the row's value
   * is "true".
   */
  public final boolean getBoolean(int columnIndex) {
    return false;
  }

  public final boolean getBoolean(String columnLabel) {
    return false;
  }

  /**
   * getByte returns 0 for both index and label, whatever the row holds.
   */
  public final byte getByte(int columnIndex) {
    return 0;
  }

  public final byte getByte(String columnLabel) {
    return 0;
  }

  public final byte[] getBytes(int columnIndex) {
    return null;
  }

  public final byte[] getBytes(String columnLabel) {
    return null;
  }

  public final Reader getCharacterStream(int columnIndex) {
    return null;
  }

  public final Reader getCharacterStream(String columnLabel) {
    return null;
  }

  public final Clob getClob(int columnIndex) {
    return null;
  }

  public final Clob getClob(String columnLabel) {
    return null;
  }

  public final int getConcurrency() {
    return 0;
  }

  public final String getCursorName() {
    return null;
  }

  public final Date getDate(int columnIndex) {
    return null;
  }

  public final Date getDate(String columnLabel) {
    return null;
  }

  public final Date getDate(int columnIndex, Calendar calendar) {
    return null;
  }

  public final Date getDate(String columnLabel, Calendar calendar) {
    return null;
  }

  /**
   * getDouble by index always returns 0.0. Only the label form below reads the row.
   */
  public final double getDouble(int columnIndex) {
    return 0.0D;
  }

  /**
   * Parses the current row's text for the label; "3.5" gives 3.5. Double.parseDouble throws
   * NullPointerException for a null value and NumberFormatException for malformed text. Calling
   * before the first next() or after next() has returned false indexes the rows array out of
   * bounds.
   */
  public final double getDouble(String columnLabel) {
    return Double.parseDouble(this.statement.connection.rows[this.statement.connection.currentRow].getProperty(columnLabel));
  }

  public final int getFetchDirection() {
    return 0;
  }

  public final int getFetchSize() {
    return 0;
  }

  public final float getFloat(int columnIndex) {
    return 0.0F;
  }

  /**
   * Works the same way as getDouble by label but keeps only float precision; "0.1" becomes the
   * nearest float, not the nearest double.
   */
  public final float getFloat(String columnLabel) {
    return Float.parseFloat(this.statement.connection.rows[this.statement.connection.currentRow].getProperty(columnLabel));
  }

  public final int getHoldability() {
    return 0;
  }

  public final int getInt(int columnIndex) {
    return 0;
  }

  /**
   * Integer.parseInt accepts only plain decimal text: "42" gives 42, while " 42" with a space or
   * "4.2" throw NumberFormatException, and so does a null value.
   */
  public final int getInt(String columnLabel) {
    return Integer.parseInt(this.statement.connection.rows[this.statement.connection.currentRow].getProperty(columnLabel));
  }

  public final long getLong(int columnIndex) {
    return 0L;
  }

  /**
   * Covers values outside the int range: "3000000000" parses here but fails in getInt.
   */
  public final long getLong(String columnLabel) {
    return Long.parseLong(this.statement.connection.rows[this.statement.connection.currentRow].getProperty(columnLabel));
  }

  /**
   * Returns null metadata, so column names and counts cannot be discovered through this result
   * set.
   */
  public final ResultSetMetaData getMetaData() {
    return null;
  }

  public final Reader getNCharacterStream(int columnIndex) {
    return null;
  }

  public final Reader getNCharacterStream(String columnLabel) {
    return null;
  }

  public final NClob getNClob(int columnIndex) {
    return null;
  }

  public final NClob getNClob(String columnLabel) {
    return null;
  }

  public final String getNString(int columnIndex) {
    return null;
  }

  public final String getNString(String columnLabel) {
    return null;
  }

  public final Object getObject(int columnIndex) {
    return null;
  }

  public final Object getObject(String columnLabel) {
    return null;
  }

  /**
   * Unlike the other unsupported getters, the two typed getObject overloads throw SQLException
   * instead of returning a default.
   */
  public final Object getObject(int columnIndex, Class type) throws SQLException {
    throw new SQLException("Unimplemented method");
  }

  public final Object getObject(int columnIndex, Map map) {
    return null;
  }

  public final Object getObject(String columnLabel, Class type) throws SQLException {
    throw new SQLException("Unimplemented method");
  }

  public final Object getObject(String columnLabel, Map map) {
    return null;
  }

  public final Ref getRef(int columnIndex) {
    return null;
  }

  public final Ref getRef(String columnLabel) {
    return null;
  }

  /**
   * Always reports 0, even during iteration; the real position is only in connection.currentRow.
   */
  public final int getRow() {
    return 0;
  }

  public final RowId getRowId(int columnIndex) {
    return null;
  }

  public final RowId getRowId(String columnLabel) {
    return null;
  }

  public final SQLXML getSQLXML(int columnIndex) {
    return null;
  }

  public final SQLXML getSQLXML(String columnLabel) {
    return null;
  }

  public final short getShort(int columnIndex) {
    return 0;
  }

  /**
   * getShort by label returns 0 without reading the row, although getInt by label parses the same
   * kind of text.
   */
  public final short getShort(String columnLabel) {
    return 0;
  }

  public final Statement getStatement() {
    return this.statement;
  }

  public final String getString(int columnIndex) {
    return null;
  }

  /**
   * Returns the raw text stored under the label, passing through whatever getProperty gives for a
   * missing key. The numeric label getters use the same lookup before they parse.
   */
  public final String getString(String columnLabel) {
    return this.statement.connection.rows[this.statement.connection.currentRow].getProperty(columnLabel);
  }

  public final Time getTime(int columnIndex) {
    return null;
  }

  public final Time getTime(String columnLabel) {
    return null;
  }

  public final Time getTime(int columnIndex, Calendar calendar) {
    return null;
  }

  public final Time getTime(String columnLabel, Calendar calendar) {
    return null;
  }

  public final Timestamp getTimestamp(int columnIndex) {
    return null;
  }

  public final Timestamp getTimestamp(String columnLabel) {
    return null;
  }

  public final Timestamp getTimestamp(int columnIndex, Calendar calendar) {
    return null;
  }

  public final Timestamp getTimestamp(String columnLabel, Calendar calendar) {
    return null;
  }

  public final int getType() {
    return 0;
  }

  public final URL getURL(int columnIndex) {
    return null;
  }

  public final URL getURL(String columnLabel) {
    return null;
  }

  public final InputStream getUnicodeStream(int columnIndex) {
    return null;
  }

  public final InputStream getUnicodeStream(String columnLabel) {
    return null;
  }

  /**
   * No warnings are ever recorded, so this returns null and clearWarnings has nothing to clear.
   */
  public final SQLWarning getWarnings() {
    return null;
  }

  public final void insertRow() {
  }

  /**
   * Stays false even after next() has returned false and the cursor has moved past the last row.
   */
  public final boolean isAfterLast() {
    return false;
  }

  public final boolean isBeforeFirst() {
    return false;
  }

  public final boolean isClosed() {
    return false;
  }

  public final boolean isFirst() {
    return false;
  }

  public final boolean isLast() {
    return false;
  }

  public final boolean last() {
    return false;
  }

  public final void moveToCurrentRow() {
  }

  public final void moveToInsertRow() {
  }

  /**
   * Advances first and then tests the bound. With 2 rows, currentRow goes -1 to 0 (true), 1 (true)
   * and 2 (false). After false, the cursor equals rows.length, and calling further getters would
   * index past the array.
   */
  public final boolean next() {
    this.statement.connection.currentRow++;
    return this.statement.connection.currentRow < this.statement.connection.rows.length;
  }

  /**
   * Returns false and leaves the cursor where it is, so iteration can only go forward.
   */
  public final boolean previous() {
    return false;
  }

  public final void refreshRow() {
  }

  public final boolean relative(int rows) {
    return false;
  }

  public final boolean rowDeleted() {
    return false;
  }

  public final boolean rowInserted() {
    return false;
  }

  public final boolean rowUpdated() {
    return false;
  }

  public final void setFetchDirection(int direction) {
  }

  public final void setFetchSize(int rows) {
  }

  /**
   * This and every other update method accept the value and drop it without an exception. The
   * connection's rows stay unchanged.
   */
  public final void updateArray(int columnIndex, Array x) {
  }

  public final void updateArray(String columnLabel, Array x) {
  }

  public final void updateAsciiStream(int columnIndex, InputStream x) {
  }

  public final void updateAsciiStream(String columnLabel, InputStream x) {
  }

  public final void updateAsciiStream(int columnIndex, InputStream x, int length) {
  }

  public final void updateAsciiStream(String columnLabel, InputStream x, int length) {
  }

  public final void updateAsciiStream(int columnIndex, InputStream x, long length) {
  }

  public final void updateAsciiStream(String columnLabel, InputStream x, long length) {
  }

  public final void updateBigDecimal(int columnIndex, BigDecimal x) {
  }

  public final void updateBigDecimal(String columnLabel, BigDecimal x) {
  }

  public final void updateBinaryStream(int columnIndex, InputStream x) {
  }

  public final void updateBinaryStream(String columnLabel, InputStream x) {
  }

  public final void updateBinaryStream(int columnIndex, InputStream x, int length) {
  }

  public final void updateBinaryStream(String columnLabel, InputStream x, int length) {
  }

  public final void updateBinaryStream(int columnIndex, InputStream x, long length) {
  }

  public final void updateBinaryStream(String columnLabel, InputStream x, long length) {
  }

  public final void updateBlob(int columnIndex, Blob x) {
  }

  public final void updateBlob(String columnLabel, Blob x) {
  }

  public final void updateBlob(int columnIndex, InputStream x) {
  }

  public final void updateBlob(String columnLabel, InputStream x) {
  }

  public final void updateBlob(int columnIndex, InputStream x, long length) {
  }

  public final void updateBlob(String columnLabel, InputStream x, long length) {
  }

  public final void updateBoolean(int columnIndex, boolean x) {
  }

  public final void updateBoolean(String columnLabel, boolean x) {
  }

  public final void updateByte(int columnIndex, byte x) {
  }

  public final void updateByte(String columnLabel, byte x) {
  }

  public final void updateBytes(int columnIndex, byte[] x) {
  }

  public final void updateBytes(String columnLabel, byte[] x) {
  }

  public final void updateCharacterStream(int columnIndex, Reader reader) {
  }

  public final void updateCharacterStream(String columnLabel, Reader reader) {
  }

  public final void updateCharacterStream(int columnIndex, Reader reader, int length) {
  }

  public final void updateCharacterStream(String columnLabel, Reader reader, int length) {
  }

  public final void updateCharacterStream(int columnIndex, Reader reader, long length) {
  }

  public final void updateCharacterStream(String columnLabel, Reader reader, long length) {
  }

  public final void updateClob(int columnIndex, Clob x) {
  }

  public final void updateClob(String columnLabel, Clob x) {
  }

  public final void updateClob(int columnIndex, Reader reader) {
  }

  public final void updateClob(String columnLabel, Reader reader) {
  }

  public final void updateClob(int columnIndex, Reader reader, long length) {
  }

  public final void updateClob(String columnLabel, Reader reader, long length) {
  }

  public final void updateDate(int columnIndex, Date x) {
  }

  public final void updateDate(String columnLabel, Date x) {
  }

  public final void updateDouble(int columnIndex, double x) {
  }

  public final void updateDouble(String columnLabel, double x) {
  }

  public final void updateFloat(int columnIndex, float x) {
  }

  public final void updateFloat(String columnLabel, float x) {
  }

  public final void updateInt(int columnIndex, int x) {
  }

  public final void updateInt(String columnLabel, int x) {
  }

  public final void updateLong(int columnIndex, long x) {
  }

  public final void updateLong(String columnLabel, long x) {
  }

  public final void updateNCharacterStream(int columnIndex, Reader reader) {
  }

  public final void updateNCharacterStream(String columnLabel, Reader reader) {
  }

  public final void updateNCharacterStream(int columnIndex, Reader reader, long length) {
  }

  public final void updateNCharacterStream(String columnLabel, Reader reader, long length) {
  }

  public final void updateNClob(int columnIndex, NClob x) {
  }

  public final void updateNClob(String columnLabel, NClob x) {
  }

  public final void updateNClob(int columnIndex, Reader reader) {
  }

  public final void updateNClob(String columnLabel, Reader reader) {
  }

  public final void updateNClob(int columnIndex, Reader reader, long length) {
  }

  public final void updateNClob(String columnLabel, Reader reader, long length) {
  }

  public final void updateNString(int columnIndex, String x) {
  }

  public final void updateNString(String columnLabel, String x) {
  }

  /**
   * updateNull also does nothing; no value in the row can be cleared through this result set.
   */
  public final void updateNull(int columnIndex) {
  }

  public final void updateNull(String columnLabel) {
  }

  public final void updateObject(int columnIndex, Object x) {
  }

  public final void updateObject(String columnLabel, Object x) {
  }

  public final void updateObject(int columnIndex, Object x, int scaleOrLength) {
  }

  public final void updateObject(String columnLabel, Object x, int scaleOrLength) {
  }

  public final void updateRef(int columnIndex, Ref x) {
  }

  public final void updateRef(String columnLabel, Ref x) {
  }

  /**
   * updateRow, insertRow and deleteRow do nothing, so no changes are ever written back.
   */
  public final void updateRow() {
  }

  public final void updateRowId(int columnIndex, RowId x) {
  }

  public final void updateRowId(String columnLabel, RowId x) {
  }

  public final void updateSQLXML(int columnIndex, SQLXML xmlObject) {
  }

  public final void updateSQLXML(String columnLabel, SQLXML xmlObject) {
  }

  public final void updateShort(int columnIndex, short x) {
  }

  public final void updateShort(String columnLabel, short x) {
  }

  public final void updateString(int columnIndex, String x) {
  }

  public final void updateString(String columnLabel, String x) {
  }

  public final void updateTime(int columnIndex, Time x) {
  }

  public final void updateTime(String columnLabel, Time x) {
  }

  public final void updateTimestamp(int columnIndex, Timestamp x) {
  }

  public final void updateTimestamp(String columnLabel, Timestamp x) {
  }

  /**
   * Always false, so wasNull cannot detect a missing value; check the result of getString for null
   * instead.
   */
  public final boolean wasNull() {
    return false;
  }
}
