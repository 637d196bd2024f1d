package cz.jalrofen.sanitka.report;
import cz.jalrofen.lib.database.ConnectionWrapper;
import java.sql.SQLException;
import java.sql.Statement;
import org.eclipse.swt.widgets.K;

/**
 * Seeds the KOD_VYKONU table with transport codes. Each row carries a distance band (VZDALENOST_OD
 * to VZDALENOST_DO, in km), a validity window and a BODUNAKM rate.
 */
public final class TransportCodeSeeder {
    private K parent = null;

    // Inserts the KOD_VYKONU rows valid from 1.1.2023.
    private static void insertTransportCodes2023(final ConnectionWrapper connection) throws SQLException {
        // A failing insert throws SQLException and stops the rest. Rows already inserted are not
        // removed here.
        Statement statement;
        statement = connection.createStatement();
        // The year is concatenated into the literal, so PLATNOST_OD becomes '1.1.2023'. Every row
        // shares the same PLATNOST_DO of '1.1.2100'. Columns left out of an INSERT, such as
        // JEPAUSAL or JEINFEKCNI, get the table's default.
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1."+2023+"', '1.1.2100', 16.49);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1."+2023+"', '1.1.2100', 14.82);");
        statement.close();
        statement = connection.createStatement();
        // Band 1–8 lies inside band 1–30 of code 45, so distance alone does not pick a single code
        // here.
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (40, 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', 1, 8, '1.1."+2023+"', '1.1.2100', 32.40);");
        statement.close();
        statement = connection.createStatement();
        // Codes 45 to 49 tile 1–99999 km with no gap or overlap: 1–30, 31–60, 61–130, 131–450 and
        // 451–99999. For example, a 100 km trip falls only in code 47's band, 61–130, at 22.35.
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1."+2023+"', '1.1.2100', 26.18);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1."+2023+"', '1.1.2100', 24.23);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1."+2023+"', '1.1.2100', 22.35);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1."+2023+"', '1.1.2100', 21.58);");
        statement.close();
        statement = connection.createStatement();
        // 99999 is the open upper bound used by every row without a distance limit.
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1."+2023+"', '1.1.2100', 11.72);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1."+2023+"', '1.1.2100', 41.91);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Speciální přeprava (vykazuje pracoviště ZZS)', 1, 99999, '1.1."+2023+"', '1.1.2100', 35.21);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (61, 'Speciální přeprava (vykazuje pracoviště s odb. 989)', 1, 99999, '1.1."+2023+"', '1.1.2100', 35.21);");
        statement.close();
        statement = connection.createStatement();
        // Rows 66 to 69 use the one-value band 1–1 and set JEPAUSAL = 1. Their BODUNAKM holds the
        // flat amount, 450.00 or 3200.00, rather than a per-km rate like the other rows.
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (66, 'Paušál - prokázaný COVID-19 (odb. 799)', 1, 1, '1.1."+2023+"', '1.1.2100', 450.00, 1);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (67, 'Paušál - prokázaný COVID-19 (odb. 799)', 1, 1, '1.1."+2023+"', '1.1.2100', 450.00, 1);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (68, 'Paušál - prokázaný COVID-19 (odb. 989)', 1, 1, '1.1."+2023+"', '1.1.2100', 450.00, 1);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (69, 'Přeprava imobilního pacienta nad 140kg - paušál', 1, 1, '1.1."+2023+"', '1.1.2100', 3200.00, 1);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS', 1, 99999, '1.1."+2023+"', '1.1.2100', 49.23);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1."+2023+"', '1.1.2100', 47.58);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1."+2023+"', '1.1.2100', 44.20);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (77, 'Jízda vozidly PPNP', 1, 99999, '1.1."+2023+"', '1.1.2100', 47.58);");
        statement.close();
        statement = connection.createStatement();
        // This is the only row that sets JEINFEKCNI without JEPAUSAL.
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1."+2023+"', '1.1.2100', 35.96, 1);");
        statement.close();
        statement = connection.createStatement();
        // Code 81 sets both flags, yet it keeps the full 1–99999 band and the same 35.96 rate as
        // code 80.
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI, JEPAUSAL) VALUES (81, 'Přeprava infekčního pacienta v krajském stat. městě - paušál', 1, 99999, '1.1."+2023+"', '1.1.2100', 35.96, 1, 1);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (90, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1."+2023+"', '1.1.2100', 28.56);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (91, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1."+2023+"', '1.1.2100', 28.56);");
        statement.close();
        statement = connection.createStatement();
        // Codes 95 and 97 repeat the split and rates of codes 48 and 49: up to 450 km at 21.58,
        // and from 451 km at 11.72. Changing one pair's rates or boundary leaves the other pair
        // unchanged.
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1."+2023+"', '1.1.2100', 21.58);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH od 451 km', 451, 99999, '1.1."+2023+"', '1.1.2100', 11.72);");
        statement.close();
    }
}
