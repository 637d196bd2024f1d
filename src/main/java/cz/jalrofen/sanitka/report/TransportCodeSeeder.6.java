package cz.jalrofen.sanitka.report;
import cz.jalrofen.lib.database.ConnectionWrapper;
import java.sql.SQLException;
import java.sql.Statement;

// Seeds the transport codes (KOD_VYKONU table) into the database.
public final class TransportCodeSeeder {

  org.eclipse.swt.widgets.O codeTable = null;

  // Inserts the transport code rows with their point rates per kilometre.
  private static void insertTransportCodes(ConnectionWrapper connection) throws SQLException {
    Statement statement;
    statement = connection.createStatement();
    // The year is concatenated as an int, so the literal becomes '1.1.2021'. Every row ends its
    // validity at '1.1.2100'. Columns left out of a row's column list, such as JEPAUSAL and
    // JEINFEKCNI here, take the table's defaults.
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 14.66);"
    );
    // Each row gets its own Statement, which is closed before the next one is created.
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 14.82);"
    );
    statement.close();
    statement = connection.createStatement();
    // Code 40 covers 1-8 km, which also falls inside code 45's 1-30 km band, so a distance of 1 to
    // 8 matches two rows.
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (40, 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', 1, 8, '1.1." + 2021 + "', '1.1.2100', 32.40);"
    );
    statement.close();
    statement = connection.createStatement();
    // Codes 45 to 49 form contiguous inclusive bands: 1-30, 31-60, 61-130, 131-450 and 451-99999.
    // The rate per km falls as distance grows, and 99999 serves as the open upper bound. Moving
    // one bound means moving the neighbouring band's bound too, or a gap or overlap appears.
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1." + 2021 + "', '1.1.2100', 26.18);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1." + 2021 + "', '1.1.2100', 24.23);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1." + 2021 + "', '1.1.2100', 22.35);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1." + 2021 + "', '1.1.2100', 21.58);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1." + 2021 + "', '1.1.2100', 11.72);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 41.91);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Speciální přeprava (vykazuje pracoviště ZZS)', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 35.21);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (61, 'Speciální přeprava (vykazuje pracoviště s odb. 989)', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 35.21);"
    );
    statement.close();
    statement = connection.createStatement();
    // Flat-rate rows use the distance range 1-1 and set JEPAUSAL to 1. This row alone starts
    // validity at '1.2.2021' rather than '1.1.2021', and it shares its description with code 67.
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (66, 'Paušál - prokázaný COVID-19 (odb. 799)', 1, 1, '1.2." + 2021 + "', '1.1.2100', 450.00, 1);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (67, 'Paušál - prokázaný COVID-19 (odb. 799)', 1, 1, '1.1." + 2021 + "', '1.1.2100', 450.00, 1);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (68, 'Paušál - prokázaný COVID-19 (odb. 989)', 1, 1, '1.1." + 2021 + "', '1.1.2100', 450.00, 1);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (69, 'Přeprava imobilního pacienta nad 140kg - paušál', 1, 1, '1.1." + 2021 + "', '1.1.2100', 3200.00, 1);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 49.23);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 47.58);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 44.20);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (77, 'Jízda vozidly PPNP', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 47.58);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 35.96, 1);"
    );
    statement.close();
    statement = connection.createStatement();
    // Unlike the other flat-rate rows, code 81 keeps the full 1-99999 range. It sets both JEPAUSAL
    // and JEINFEKCNI, with the same rate as code 80.
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI, JEPAUSAL) VALUES (81, 'Přeprava infekčního pacienta v krajském stat. městě - paušál', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 35.96, 1, 1);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (90, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 28.56);"
    );
    statement.close();
    statement = connection.createStatement();
    // Code 91 repeats code 90's description, range and rate; only the ID differs.
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (91, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 28.56);"
    );
    statement.close();
    statement = connection.createStatement();
    // Codes 95 and 97 split at 450/451 km with the same rates as codes 48 and 49, 21.58 and 11.72.
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1." + 2021 + "', '1.1.2100', 21.58);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH od 451 km', 451, 99999, '1.1." + 2021 + "', '1.1.2100', 11.72);"
    );
    statement.close();
  }
}
