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

    /**
     * Fields are still null while the superclass constructor runs, so connect() cannot read them
     * yet.
     */
    JdbcConnectionTask(String validationQuery, String url, String user, String password)
            throws SQLException {
        // the superclass constructor calls connect(), which takes these from CONNECTING
        super(remember(validationQuery, url, user, password));
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /** The URL, user and password for connect() while the superclass constructor runs. */
    private static final ThreadLocal<String[]> CONNECTING = new ThreadLocal<String[]>();

    private static String remember(String validationQuery, String url, String user, String password) {
        // Stores the credentials for this thread just before super() runs, since a static call is
        // all that may precede it.
        CONNECTING.set(new String[] {url, user, password});
        return validationQuery;
    }

    /**
     *
     * @throws SQLException when server not reachable or permission denied
     */
    @Override
    public final void connect() throws SQLException {
        // Null only during construction; later reconnects use the fields.
        if (url == null) {
            // Relies on remember() having run on this same thread.
            String[] pending = CONNECTING.get();
            url = pending[0];
            user = pending[1];
            password = pending[2];
        }
        delegate = DriverManager.getConnection(url, user, password);
    }
}
