package cz.jalrofen.sanitka.report;
import cz.jalrofen.lib.database.ConnectionWrapper;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Seeds KOD_VYKONU with transport billing codes.
 * <p>
 * Every code is valid from 1.1.2024 to 1.1.2100 and is priced in points per km (BODUNAKM).
 * Flat-rate codes are flagged with JEPAUSAL and codes for infectious patients with JEINFEKCNI.
 */
public final class TransportCodeSeeder {

    private int rowCounter = 0;

    /**
     * Inserts a fixed set of rows one statement at a time and does no rollback, so if one insert
     * throws, the rows inserted before it stay in place.
     */
    private static void insertTransportCodes(final ConnectionWrapper conn) throws SQLException {
        // Only PLATNOST_OD uses this value: '1.1.' + 2024 gives '1.1.2024'. PLATNOST_DO stays at
        // '1.1.2100' whatever the year is.
        final int year = 2024;

        // Ground transport codes
        {
            // Each block creates, uses and closes its own Statement, so the next insert never
            // reuses an open one and the variable name can repeat.
            final Statement insertCodeStmt = conn.createStatement();
            // Rows that leave out JEPAUSAL or JEINFEKCNI get whatever default the table defines
            // for those columns.
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1." + year + "', '1.1.2100', 16.49);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1." + year + "', '1.1.2100', 14.82);");
            insertCodeStmt.close();
        }
        {
            // The 1–8 range of code 40 lies inside the 1–30 range of code 45, so distance alone
            // does not tell these two rows apart.
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (40, 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', 1, 8, '1.1." + year + "', '1.1.2100', 32.40);");
            insertCodeStmt.close();
        }
        {
            // Bands 45 to 49 cover 1–30, 31–60, 61–130, 131–450 and 451–99999 km with inclusive
            // bounds, no gaps and no overlap, and the rate falls as distance grows. A 45 km ride
            // falls in 31–60 (code 46); at 24.23 points per km that is 1090.35 points. Keep the
            // bounds touching when editing one band.
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1." + year + "', '1.1.2100', 26.18);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1." + year + "', '1.1.2100', 24.23);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1." + year + "', '1.1.2100', 22.35);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1." + year + "', '1.1.2100', 21.58);");
            insertCodeStmt.close();
        }
        {
            // 99999 is the upper bound used throughout this method for rows with no real distance
            // limit.
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1." + year + "', '1.1.2100', 11.72);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1." + year + "', '1.1.2100', 41.91);");
            insertCodeStmt.close();
        }

        // Special transport codes
        {
            // Codes 60 and 61 have the same rate, 35.21. They differ in the reporting department
            // named in the description.
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (60, 'Speciální přeprava (vykazuje pracoviště ZZS)', 1, 99999, '1.1." + year + "', '1.1.2100', 35.21);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (61, 'Speciální přeprava (vykazuje pracoviště s odb. 989)', 1, 99999, '1.1." + year + "', '1.1.2100', 35.21);");
            insertCodeStmt.close();
        }

        // Flat-rate codes (JEPAUSAL = 1)
        {
            // Flat-rate rows set both VZDALENOST_OD and VZDALENOST_DO to 1, so their distance
            // range is the single value 1.
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) "
                            + "VALUES (66, 'Paušál - prokázaný COVID-19 (odb. 799)', 1, 1, '1.1." + year + "', '1.1.2100', 450.00, 1);");
            insertCodeStmt.close();
        }
        {
            // Same description, rate and flag as code 66; only the ID tells the two rows apart.
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) "
                            + "VALUES (67, 'Paušál - prokázaný COVID-19 (odb. 799)', 1, 1, '1.1." + year + "', '1.1.2100', 450.00, 1);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) "
                            + "VALUES (68, 'Paušál - prokázaný COVID-19 (odb. 989)', 1, 1, '1.1." + year + "', '1.1.2100', 450.00, 1);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) "
                            + "VALUES (69, 'Přeprava imobilního pacienta nad 140kg - paušál', 1, 1, '1.1." + year + "', '1.1.2100', 3200.00, 1);");
            insertCodeStmt.close();
        }

        // Vehicle ride codes
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (70, 'Jízda vozidla ZSS', 1, 99999, '1.1." + year + "', '1.1.2100', 49.23);");
            insertCodeStmt.close();
        }

        // Other transport codes
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1." + year + "', '1.1.2100', 47.58);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1." + year + "', '1.1.2100', 44.20);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (77, 'Jízda vozidly PPNP', 1, 99999, '1.1." + year + "', '1.1.2100', 47.58);");
            insertCodeStmt.close();
        }

        // Infectious patient transport codes (JEINFEKCNI = 1)
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI) "
                            + "VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1." + year + "', '1.1.2100', 35.96, 1);");
            insertCodeStmt.close();
        }
        {
            // Unlike the other flat-rate rows, this one keeps the full 1–99999 range and sets both
            // JEINFEKCNI and JEPAUSAL.
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI, JEPAUSAL) "
                            + "VALUES (81, 'Přeprava infekčního pacienta v krajském stat. městě - paušál', 1, 99999, '1.1." + year + "', '1.1.2100', 35.96, 1, 1);");
            insertCodeStmt.close();
        }

        // Air transport codes
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (90, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1." + year + "', '1.1.2100', 28.56);");
            insertCodeStmt.close();
        }
        {
            // Same description and rate as code 90; only the ID differs.
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (91, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1." + year + "', '1.1.2100', 28.56);");
            insertCodeStmt.close();
        }

        // Foreign insured patient transport codes
        {
            // Covers 1–450 km in one row at 21.58, the rate of band 48 (131–450). Code 97
            // continues it from 451 km at 11.72, the rate of code 49.
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1." + year + "', '1.1.2100', 21.58);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH od 451 km', 451, 99999, '1.1." + year + "', '1.1.2100', 11.72);");
            insertCodeStmt.close();
        }
    }
}
