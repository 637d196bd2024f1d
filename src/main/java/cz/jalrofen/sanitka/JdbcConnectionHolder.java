package cz.jalrofen.sanitka;

import java.sql.DriverManager;
import java.sql.SQLException;

final class JdbcConnectionHolder extends cz.jalrofen.lib.database.ConnectionWrapper {

    /** JDBC URL */
    private String url;

    /**
     * Constructor
     * @param name value passed to the superclass
     * @param url JDBC URL
     * @throws SQLException
     */
    JdbcConnectionHolder(String name, String url) throws SQLException {
        // the base constructor already calls connect(), so the URL goes ahead of it through nextUrl
        super(withUrl(name, url));
        this.url = url;
    }

    private static String nextUrl;

    private static String withUrl(String name, String url) {
        nextUrl = url;
        return name;
    }

    @Override
    public final void connect() throws SQLException {
        // A new connection is opened on every call using the current user and password, replacing
        // delegate without closing the old one.
        delegate = DriverManager.getConnection(url != null ? url : nextUrl, AppContext.userName, AppContext.password);
    }

}
