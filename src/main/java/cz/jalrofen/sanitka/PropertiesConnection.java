package cz.jalrofen.sanitka;

import cz.jalrofen.lib.database.ConnectionWrapper;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Read-only connection over rows held in memory, each row a Properties map keyed by column
 * label; every query reads all rows through PropertyResultSet.
 */
public final class PropertiesConnection extends ConnectionWrapper {
	Properties[] rows;

	/** Row the result set stands on; -1 before the first next(). */
	int currentRow = -1;

	public PropertiesConnection(Properties[] rows) throws SQLException {
		// No real connection is wrapped; connect() does nothing and no query reaches a database.
		super(null);
		this.rows = rows;
	}

	@Override
	public void connect() {
	}

	@Override
	public Statement createStatement() {
		return new PropertiesStatement(this);
	}
}
