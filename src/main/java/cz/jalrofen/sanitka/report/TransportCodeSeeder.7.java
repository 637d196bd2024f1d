package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.database.ConnectionWrapper;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Seeds KOD_VYKONU with fixed IDs, so running the seeding a second time inserts the same IDs
 * again.
 */
public final class TransportCodeSeeder {

    /*
     * Inserts the transport billing codes valid from 1.1.2020 into the KOD_VYKONU table.
     */
    private static void insertTransportCodes3(ConnectionWrapper connection) throws SQLException {
        // Each insert gets its own Statement, which is closed before the next one is created. A
        // SQLException from any insert leaves the method at once, so the inserts after it never
        // run. The inserts before it have already been executed.
        Statement statement;
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 10 + ", 'Přeprava zdrav. pracovníka v návštěvní službě', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 14.66);");
        // PLATNOST_OD is built as the text '1.1.2020', and PLATNOST_DO is '1.1.2100'. Both are
        // day.month.year strings that the database has to parse as dates.
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 12 + ", 'Přeprava lékaře v pohotovostní službě', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 14.82);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 40 + ", 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', " + 1 + ", " + 8 + ", '1.1." + 2020 + "', '1.1.2100', 32.40);");
        // Codes 45 to 49 split distance into bands 1-30, 31-60, 61-130, 131-450 and 451-99999 km.
        // The bands touch without overlap, so any distance from 1 to 99999 falls in exactly one of
        // them. For example, 45 km matches only code 46. Code 40's range of 1-8 lies inside code
        // 45's range, so distance alone does not pick between them.
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 45 + ", 'Přeprava pacienta v pásmu 1-30 km', " + 1 + ", " + 30 + ", '1.1." + 2020 + "', '1.1.2100', 26.18);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 46 + ", 'Přeprava pacienta v pásmu 31-60 km', " + 31 + ", " + 60 + ", '1.1." + 2020 + "', '1.1.2100', 24.23);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 47 + ", 'Přeprava pacienta v pásmu 61-130 km', " + 61 + ", " + 130 + ", '1.1." + 2020 + "', '1.1.2100', 22.35);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 48 + ", 'Přeprava pacienta v pásmu 131-450 km', " + 131 + ", " + 450 + ", '1.1." + 2020 + "', '1.1.2100', 21.58);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 49 + ", 'Přeprava pacienta v pásmu 451 km a více', " + 451 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 11.72);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 50 + ", 'Přeprava k pitvě a z pitvy', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 41.91);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 60 + ", 'Speciální přeprava (vykazuje pracoviště ZZS)', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 35.21);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 61 + ", 'Speciální přeprava (vykazuje pracoviště s odb. 989)', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 35.21);");
        // Code 69 is the only row with the range 1 to 1. Its value of 3200.00 is far above every
        // other row's. Only this row and code 81 set JEPAUSAL. Rows that leave out JEPAUSAL or
        // JEINFEKCNI get whatever the table defines for those columns.
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (" + 69 + ", 'Přeprava imobilního pacienta nad 140kg - paušál', " + 1 + ", " + 1 + ", '1.1." + 2020 + "', '1.1.2100', 3200.00, 1);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 70 + ", 'Jízda vozidla ZSS', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 49.23);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 72 + ", 'Přeprava novorozence', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 47.58);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 74 + ", 'Přeprava lékaře ZZS v setkávacím systému', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 44.20);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 77 + ", 'Jízda vozidly PPNP', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 47.58);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI) VALUES (" + 80 + ", 'Přeprava infekčního pacienta', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 35.96, 1);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI, JEPAUSAL) VALUES (" + 81 + ", 'Přeprava infekčního pacienta v krajském stat. městě - paušál', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 35.96, 1, 1);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 90 + ", 'Letecká přeprava (1000 Kč)', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 28.56);");
        // Codes 90 and 91 have identical values and differ only in ID.
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 91 + ", 'Letecká přeprava (1000 Kč)', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 28.56);");
        // Codes 95 and 97 reuse the 450/451 km split and the rates of codes 48 and 49. A change to
        // those bands or rates needs the same change here.
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 95 + ", 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', " + 1 + ", " + 450 + ", '1.1." + 2020 + "', '1.1.2100', 21.58);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 97 + ", 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH od 451 km', " + 451 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 11.72);");
        statement.close();
    }
}
