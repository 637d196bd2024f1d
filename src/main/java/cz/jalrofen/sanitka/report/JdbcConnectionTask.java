package cz.jalrofen.sanitka.report;

import java.sql.DriverManager;
import java.sql.SQLException;

import cz.jalrofen.lib.database.ConnectionWrapper;

/**
 * Database connection delegate - Jdbc connection.
 *
 */

final class JdbcConnectionTask extends ConnectionWrapper {
    private String url;
    private String user;
    private String password;

    JdbcConnectionTask(String validationQuery, String url, String user, String password)
            throws SQLException {
        // assigned before the superclass constructor runs
        this.url = url;
        this.user = user;
        this.password = password;
        super(validationQuery);
    }

    /**
     *
     * @throws SQLException when server not reachable or permission denied
     */
    @Override
    public final void connect() throws SQLException {
        delegate = DriverManager.getConnection(url, user, password);
    }
}
