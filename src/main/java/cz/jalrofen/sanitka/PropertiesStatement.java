package cz.jalrofen.sanitka;

import cz.jalrofen.lib.database.StatementWrapper;

import java.sql.ResultSet;

/**
 * Statement of a PropertiesConnection: a query of any text reads the connection's rows.
 */
final class PropertiesStatement extends StatementWrapper {
	final PropertiesConnection connection;

	PropertiesStatement(PropertiesConnection connection) {
		super(connection, null);
		this.connection = connection;
	}

	@Override
	public ResultSet executeQuery(String sql) {
		// The SQL text is ignored; each call returns a new result set over the connection's rows.
		return new PropertyResultSet(this);
	}

	/**
	 * Closing has no effect.
	 */
	@Override
	public void close() {
	}
}
