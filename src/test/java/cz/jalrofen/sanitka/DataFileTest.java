/*
 * Makes a new Firebird data file through AppContext.createDataFile, then opens it over JDBC and
 * reads the system tables. It checks for the listed user tables, the GEN_TRANSPORT_ID generator
 * and the WIN1250 character set, and that an insert without a key gets key 1. login fills the
 * AppContext connection fields that both createDataFile and the @AfterEach drop read, so it has to
 * run first in every test.
 */
package cz.jalrofen.sanitka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import cz.jalrofen.lib.config.ConfigStore;

import org.firebirdsql.management.FBManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A new data file, made the way the program makes one, against the Firebird server of this machine. */
class DataFileTest {
    /**
     * The process id in the name keeps two test JVMs that use the same server folder from making
     * or dropping the same file.
     */
    static final String FILE = "test" + ProcessHandle.current().pid() + ".fdb";

    static void login() {
        AppContext.host = "localhost";
        AppContext.port = 3050;
        AppContext.dbPath = new ConfigStore("sanitka-test").getString("Path", ""); // the tests' own data folder
        AppContext.userName = "SYSDBA";
        AppContext.password = "masterkey";
    }

    @AfterEach
    void drop() throws Exception {
        // Reads the same AppContext fields that login set, so it drops exactly the file the test
        // made, at folder + "/" + FILE.
        FBManager manager = new FBManager();
        manager.setServer(AppContext.host);
        manager.setPort(AppContext.port);
        manager.start();
        manager.dropDatabase(AppContext.dbPath + "/" + FILE, AppContext.userName, AppContext.password);
        manager.stop();
    }

    /**
     * Firebird system columns are fixed-width CHAR padded with spaces, so each first-column value
     * is trimmed and upper-cased before it goes into a set; row order and duplicates do not matter
     * to the checks.
     */
    private static Set<String> names(Connection c, String query) throws Exception {
        Set<String> names = new HashSet<>();
        try (ResultSet rs = c.createStatement().executeQuery(query)) {
            while (rs.next()) names.add(rs.getString(1).trim().toUpperCase());
        }
        return names;
    }

    @Test
    void newDataFileHoldsTheTablesAndGeneratorsTheCodeNames() throws Exception {
        login();
        AppContext.createDataFile(FILE);
        // The URL comes from the same databaseUrl the program uses, so the check sees the file as
        // the program would open it.
        try (Connection c = DriverManager.getConnection(AppContext.databaseUrl(FILE), "SYSDBA", "masterkey")) {
            Set<String> tables = names(c, "SELECT RDB$RELATION_NAME FROM RDB$RELATIONS WHERE RDB$SYSTEM_FLAG = 0");
            for (String table : new String[] {"TRANSPORT", "DISPECINK", "LIDE", "VOZIDLO", "STAZKA", "ADRESA", "KOD_VYKONU",
                    "ZDRAVOTNI_VYKON", "POJISTOVNA", "POJISTOVNA_CENY", "DAVKA", "DIAGNOZA", "ODBORNOST", "CISELNIK_SIMPLE",
                    "NAKL_STREDISKO", "PRACOVISTEVZP", "DBINFO", "VYBRANA_ADRESA", "VYBRANA_ADRESA_USER"})
                assertTrue(tables.contains(table), table);
            // Generators live in RDB$GENERATORS, apart from the tables queried above.
            assertTrue(names(c, "SELECT RDB$GENERATOR_NAME FROM RDB$GENERATORS").contains("GEN_TRANSPORT_ID"));
            try (ResultSet rs = c.createStatement().executeQuery("SELECT RDB$CHARACTER_SET_NAME FROM RDB$DATABASE")) {
                rs.next();
                // The name column is padded CHAR like the others, hence the trim before comparing.
                assertEquals("WIN1250", rs.getString(1).trim());
            }
            // a key left out takes the next value of the table's generator, as the imports expect
            c.createStatement().executeUpdate("INSERT INTO CISELNIK_SIMPLE (TYPE, POPIS) VALUES (1, 'Doprovod')");
            // The file is new, so this insert is the table's only row and its generator's first
            // value gives OID 1.
            try (ResultSet rs = c.createStatement().executeQuery("SELECT OID FROM CISELNIK_SIMPLE")) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
            }
        }
    }
}
