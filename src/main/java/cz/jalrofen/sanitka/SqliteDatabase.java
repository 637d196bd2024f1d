package cz.jalrofen.sanitka;

import cz.jalrofen.lib.database.AbstractDatabase;
import cz.jalrofen.lib.logging.Logger;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import lombok.SneakyThrows;

public final class SqliteDatabase extends AbstractDatabase {

	@Override
	public final synchronized void onOpened() {
	}

	/**
	 * Opens RO database connection with SQL connection info, if possible.
	 */
	@Override
	public final synchronized void open() throws SQLException {
		close(1000L);
		if (driverClass.contains("sqlite")) {
			try {
		    	Properties connectionInfo = AbstractDatabase.sqliteConfigProperties(true, true); 
				connection = DriverManager.getConnection(url, connectionInfo);
				log.debug("SQLite version: " + queryString("select sqlite_version();", null));
				executeUpdate("PRAGMA foreign_keys = ON;");
				executeUpdate("PRAGMA temp_store = MEMORY;");
				executeUpdate("PRAGMA omit_readlock = ON");
				executeUpdate("PRAGMA read_uncommitted = TRUE");
				executeUpdate("PRAGMA synchronous = OFF");
				// In SQLite a negative cache_size is a size in KiB, so -1200000 asks for about
				// 1,200,000 KiB of page cache.
				executeUpdate("PRAGMA cache_size = -1200000");
				log.debug("Foreign keys switch: " + queryString("PRAGMA foreign_keys;", null));
			} catch (Exception e) {
				log.debug(name + " database connection attempt with info failed", e);
			}
		}
		// Reached when the SQLite attempt was skipped or failed before a connection was made.
		// Credentials are passed only when user is non-null, and a failure here throws
		// SQLException out of the method.
		if (connection == null) {
			connection = (user != null) ? DriverManager.getConnection(url, user, password) : DriverManager.getConnection(url);
		}
		// Set only after a connection exists, because any failure of the fallback getConnection
		// has already thrown.
		connected = true;
		log.info(name + " database opened [RO]");
	}

	/**
	 * Opens RW database connection with SQL connection info, if possible.
	 */
	public final synchronized void deriveName() throws SQLException {
		close(1000L);
		if (driverClass.contains("sqlite")) {
			try {
		    	Properties connectionInfo = AbstractDatabase.sqliteConfigProperties(false, false); 
				connection = DriverManager.getConnection(url, connectionInfo);
				executeUpdate("PRAGMA foreign_keys = ON;");
				executeUpdate("PRAGMA temp_store = MEMORY;");
				executeUpdate("PRAGMA omit_readlock = ON");
				executeUpdate("PRAGMA read_uncommitted = TRUE");
				executeUpdate("PRAGMA synchronous = OFF");
				// -500000 asks for about 500,000 KiB of page cache, less than the read-only open.
				executeUpdate("PRAGMA cache_size = -500000");
			} catch (Exception e) {
				log.debug(name + " database connection attempt with info failed", e);
			}
		}
		if (connection == null) {
			connection = (user != null) ? DriverManager.getConnection(url, user, password) : DriverManager.getConnection(url);
		}
		connected = true;
		log.info(name + " database opened [RW]");
	}

	@SneakyThrows
	public final synchronized void verifyConnection() {

		String s = null;
		PreparedStatement sQuery = null;
		ResultSet result = null;
		try {
			sQuery = connection.prepareStatement("SELECT ID FROM KRAJ");
			result = sQuery.executeQuery();
			// Only the first row is read. An empty table, a NULL ID or a missing table all leave s
			// null.
			if (result.next()) s = result.getString(1); 
		} catch (Exception e) {
			// a failed query leaves s null and is reported as corruption below
		} finally {
			try { if (result != null) { result.close(); result = null; } } catch (Exception e) { }
			try { if (sQuery != null) { sQuery.close(); sQuery = null; } } catch (Exception e) {}
		}
		// @SneakyThrows lets this checked Exception escape although the method declares no throws
		// clause.
		if (s == null) throw new Exception(name + " database corrupted"); else log.info(name + " database test OK");

	}

	/**
	 * Starts a transaction: the following commands are kept until commitTransaction.
	 */
	public final synchronized void beginTransaction() throws SQLException {
		// Must be followed by commitTransaction. No rollback is offered here, so a failed
		// statement leaves the transaction open until commit.
		connection.setAutoCommit(false);
	}

	/**
	 * Commits the transaction begun by beginTransaction and goes back to auto-commit.
	 */
	public final synchronized void commitTransaction() throws SQLException {
		try {
			connection.commit();
		} finally {
			// Runs even when commit throws, so the connection always returns to auto-commit mode.
			connection.setAutoCommit(true);
		}
	}

	public SqliteDatabase(Logger log) {
		// Passes the same KRAJ query that verifyConnection uses to the base class.
		super(log, "SELECT ID FROM KRAJ");
	}

}
