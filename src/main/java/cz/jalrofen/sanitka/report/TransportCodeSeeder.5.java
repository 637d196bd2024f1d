package cz.jalrofen.sanitka.report;
import cz.jalrofen.lib.database.ConnectionWrapper;
import java.sql.SQLException;
import java.sql.Statement;

public final class TransportCodeSeeder {
    org.eclipse.swt.widgets.K dialog = null;


    /**
     * Inserts the fixed code rows into KOD_VYKONU, each through its own Statement that is closed
     * before the next is made. A failing insert throws SQLException, and the remaining rows are
     * not inserted. Rows already inserted are not removed here. IDs are fixed, so running this
     * twice inserts the same IDs again.
     */
    private static void seedTransportCodes(ConnectionWrapper c) throws SQLException {
        Statement statement = c.createStatement();
        // Concatenating a double uses Double.toString, which always writes a dot decimal separator
        // whatever the locale. So 16.49 reaches the SQL as 16.49. Trailing zeros are dropped, so
        // 32.40 would become 32.4. The year is also concatenated into the validity-start string,
        // which gives the same text as typing it inline. An upper distance of 99999 serves as an
        // open end.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 16.49 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 14.82 + ");");
        statement.close();
        statement = c.createStatement();
        // This rate is typed inline, so it keeps its digits exactly as 32.40.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (40, 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', 1, 8, '1.1."+ 2022+"', '1.1.2100', 32.40);");
        statement.close();
        statement = c.createStatement();
        // Codes 45 to 49 split distance into bands that touch without overlapping: 1-30, 31-60,
        // 61-130, 131-450 and 451-99999.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1."+ 2022+"', '1.1.2100', " + 26.18 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1."+ 2022+"', '1.1.2100', " + 24.23 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1."+ 2022+"', '1.1.2100', " + 22.35 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1."+ 2022+"', '1.1.2100', " + 21.58 + ");");
        statement.close();
        statement = c.createStatement();
        // This is the last band. It starts one above the previous band's upper bound of 450.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1."+ 2022+"', '1.1.2100', " + 11.72 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 41.91 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Speciální přeprava (vykazuje pracoviště ZZS)', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 35.21 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (61, 'Speciální přeprava (vykazuje pracoviště s odb. 989)', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 35.21 + ");");
        statement.close();
        statement = c.createStatement();
        // Flat-rate rows set JEPAUSAL to 1 and use a distance range of 1 to 1. BODUNAKM holds the
        // whole flat amount here. Rows that leave out JEPAUSAL or JEINFEKCNI get the column
        // default.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (66, 'Paušál - prokázaný COVID-19 (odb. 799)', 1, 1, '1.1."+ 2022+"', '1.1.2100', 450.00, 1);");
        statement.close();
        statement = c.createStatement();
        // Codes 66 and 67 have the same description and values. Only the ID tells them apart.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (67, 'Paušál - prokázaný COVID-19 (odb. 799)', 1, 1, '1.1."+ 2022+"', '1.1.2100', 450.00, 1);");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (68, 'Paušál - prokázaný COVID-19 (odb. 989)', 1, 1, '1.1."+ 2022+"', '1.1.2100', 450.00, 1);");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (69, 'Přeprava imobilního pacienta nad 140kg - paušál', 1, 1, '1.1."+ 2022+"', '1.1.2100', 3200.00, 1);");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 49.23 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 47.58 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1."+ 2022+"', '1.1.2100', 44.20);");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (77, 'Jízda vozidly PPNP', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 47.58 + ");");
        statement.close();
        statement = c.createStatement();
        // The infection flag is set only on codes 80 and 81.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 35.96 + ", 1);");
        statement.close();
        statement = c.createStatement();
        // Code 81 sets both the infection and flat-rate flags, yet keeps the open 1-99999 range.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI, JEPAUSAL) VALUES (81, 'Přeprava infekčního pacienta v krajském stat. městě - paušál', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 35.96 + ", 1, 1);");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (90, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 28.56 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (91, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 28.56 + ");");
        statement.close();
        statement = c.createStatement();
        // Codes 95 and 97 split at 450/451 like codes 48 and 49, and they use the same rates:
        // 21.58 and 11.72.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1."+ 2022+"', '1.1.2100', " + 21.58 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH od 451 km', 451, 99999, '1.1."+ 2022+"', '1.1.2100', " + 11.72 + ");");
        statement.close();
    }

}
