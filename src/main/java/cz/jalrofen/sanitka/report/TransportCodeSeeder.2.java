package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.sanitka.AppContext;

import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Keeps the parent passed in at construction. Statically, it holds the year-keyed seeding of
 * KOD_VYKONU and one shared two-decimal number format. The seeding method is static and uses only
 * AppContext, so it needs no instance of this class.
 */
public final class TransportCodeSeeder {
    private int rowCounter = 0;

    private org.eclipse.swt.widgets.K parent = null;

    org.eclipse.swt.widgets.K dialog = null;

    org.eclipse.swt.widgets.O codeTable = null;

    private org.eclipse.swt.widgets.a_2 newButton;

    org.eclipse.swt.widgets.a_2 editButton;

    /**
     * This is an instance field. The static seeding method reads AppContext.connection instead and
     * never touches this field.
     */
    org.eclipse.swt.widgets.a_2 connection;

    /**
     * Only stores the given parent. Nothing is created and nothing is read from the database here.
     */
    public TransportCodeSeeder(final org.eclipse.swt.widgets.K parent) {
        this.parent = parent;
    }

    // Fills KOD_VYKONU with the transport codes and point rates valid for the current year.
    public static void seedTransportCodes() throws SQLException {
        // The year selects one complete rate set, and exactly one branch runs per call. Nothing
        // here checks for rows already in KOD_VYKONU, so calling this twice for the same year
        // sends the same IDs again. The outcome then depends on the table's keys. If any insert
        // throws, the SQLException propagates at once and the remaining rows of that year are
        // skipped. Rows already executed are not undone by this method.
        int year = AppContext.getYear();
        // Every year up to and including 2012, including zero or negative values, gets the set
        // dated 1.1.2008. The return at the end of this block keeps these years out of the switch.
        if (year <= 2012) {
            // Each row gets its own Statement, which is closed right after its single insert. The
            // SQL is a fixed literal with nothing concatenated, so every run for the same year
            // sends identical text.
            Statement statement = AppContext.connection.createStatement();
            // 06 is part of the SQL text, not a Java literal, so the database reads it as the
            // number 6. The same holds for 08 below. Flat-rate rows (JEPAUSAL = 1) leave
            // VZDALENOST_DO out, so it takes the column default. Distance rows leave JEPAUSAL out
            // in the same way, and no row in this set names POJISTOVNA_ID.
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (06, 'Paušál na 1 návštěvu - přeprava zdrav. pracovníka v návštěvní službě', 1, '1.1.2008', '1.1.2100', 12.26, 1);");
            statement.close();
            statement = AppContext.connection.createStatement();
            // Code 08 never sets BODUNAKM, in this set or in the 2013 and 2014 sets, so its rate
            // column always takes the table default.
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, JEPAUSAL) VALUES (08, 'Paušál na měsíc - přeprava zdrav. pracovníka v návštěvní službě', 1, '1.1.2008', '1.1.2100', 1);");
            statement.close();
            statement = AppContext.connection.createStatement();
            // PLATNOST_OD and PLATNOST_DO are written as d.M.yyyy text, so the database must be
            // able to read that text as a date. 1.1.2100 is the end of validity for every row in
            // every set here.
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1.2008', '1.1.2100', 12.26);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1.2008', '1.1.2100', 12.46);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (20, 'Přeprava pracovníka soukromým vozidlem', 1, 99999, '1.1.2008', '1.1.2100', 5.71);");
            statement.close();
            statement = AppContext.connection.createStatement();
            // Codes 45 to 48 split the patient distance into adjacent inclusive bands: 1..30,
            // 31..60, 61..130 and 131..99999. For example, a distance of 45 km lies only in code
            // 46's range. 99999 is the upper bound used on every open-ended range, such as the 'a
            // více' band.
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1.2008', '1.1.2100', 20.50);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1.2008', '1.1.2100', 19.00);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1.2008', '1.1.2100', 17.50);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131 a více km', 131, 99999, '1.1.2008', '1.1.2100', 17.00);");
            statement.close();
            statement = AppContext.connection.createStatement();
            // In this set code 49 is a flat-rate row with no distance band. From 2013 the same ID
            // becomes the band from 451 km. So what a stored code 49 row means depends on which
            // year's set was seeded.
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (49, 'Paušál', 1, '1.1.2008', '1.1.2100', 22.35, 1);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1.2008', '1.1.2100', 35.00);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Doprava transfúzních přípravků, ...', 1, 99999, '1.1.2008', '1.1.2100', 30.46);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS, jízda vozidly PPNP', 1, 99999, '1.1.2008', '1.1.2100', 40.07);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (71, 'Paušál - jízda vozidla ZSS ve statutárním městě', 1, '1.1.2008', '1.1.2100', 40.07, 1);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1.2008', '1.1.2100', 40.07);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1.2008', '1.1.2100', 30.46);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1.2008', '1.1.2100', 26.00);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (81, 'Paušál - přeprava infekčního pacienta ve statutárním městě', 1, '1.1.2008', '1.1.2100', 26.00, 1);");
            statement.close();
            return;
        }
        // Each case writes only its own year's rows, dated 1.1.<year>. A new year with its own
        // rates needs its own case, or else it falls to default together with every other year
        // after 2023.
        switch(year) {
            case 2013:
                // statement is declared inside case 2013, but its scope is the whole switch block,
                // so cases 2014 to 2018 assign it without declaring it again. Java accepts those
                // later uses only because each case assigns statement before reading it. Deleting
                // this case, or this declaration, leaves the later cases with no declared variable
                // and they stop compiling.
                Statement statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (06, 'Paušál na 1 návštěvu - přeprava zdrav. pracovníka v návštěvní službě', 1, '1.1.2013', '1.1.2100', 13.21, 1);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, JEPAUSAL) VALUES (08, 'Paušál na měsíc - přeprava zdrav. pracovníka v návštěvní službě', 1, '1.1.2013', '1.1.2100', 1);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1.2013', '1.1.2100', 13.21);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1.2013', '1.1.2100', 13.42);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (20, 'Přeprava pracovníka soukromým vozidlem', 1, 99999, '1.1.2013', '1.1.2100', 5.71);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1.2013', '1.1.2100', 22.09);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1.2013', '1.1.2100', 20.47);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1.2013', '1.1.2100', 18.85);");
                statement.close();
                statement = AppContext.connection.createStatement();
                // From 2013 the old open band from 131 km is split into 131..450 here and
                // 451..99999 under code 49. The bands still join with no gap and no overlap:
                // 1..30, 31..60, 61..130, 131..450, 451..99999.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1.2013', '1.1.2100', 18.32);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1.2013', '1.1.2100', 9.84);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1.2013', '1.1.2100', 37.71);");
                statement.close();
                statement = AppContext.connection.createStatement();
                // Code 54 is the flat row in 2013, 2014 and 2015. Each year it carries the same
                // value as code 45: 22.09, then 22.35, then 22.46. It does not appear from 2016
                // on.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (54, 'Paušál - přeprava ve statutárním městě', 1, '1.1.2013', '1.1.2100', 22.09, 1);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Speciální přeprava', 1, 99999, '1.1.2013', '1.1.2100', 31.17);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS, jízda vozidly PPNP', 1, 99999, '1.1.2013', '1.1.2100', 41.05);");
                statement.close();
                statement = AppContext.connection.createStatement();
                // In every year these rows appear, code 71 carries code 70's value and code 81
                // carries code 80's. Both flat rows stop after 2015. Likewise, code 72 equals code
                // 70 and code 74 equals code 60 in every set shown, so changing one rate means
                // checking its partner.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (71, 'Paušál - jízda vozidla ZSS ve statutárním městě', 1, '1.1.2013', '1.1.2100', 41.05, 1);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1.2013', '1.1.2100', 41.05);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1.2013', '1.1.2100', 31.17);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1.2013', '1.1.2100', 28.01);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (81, 'Paušál - přeprava infekčního pacienta ve statutárním městě', 1, '1.1.2013', '1.1.2100', 28.01, 1);");
                statement.close();
                break;
            case 2014:
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (06, 'Paušál na 1 návštěvu - přeprava zdrav. pracovníka v návštěvní službě', 1, '1.1.2014', '1.1.2100', 13.30, 1);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, JEPAUSAL) VALUES (08, 'Paušál na měsíc - přeprava zdrav. pracovníka v návštěvní službě', 1, '1.1.2014', '1.1.2100', 1);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1.2014', '1.1.2100', 13.30);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1.2014', '1.1.2100', 13.51);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (20, 'Přeprava pracovníka soukromým vozidlem', 1, 99999, '1.1.2014', '1.1.2100', 5.71);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1.2014', '1.1.2100', 22.35);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1.2014', '1.1.2100', 20.71);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1.2014', '1.1.2100', 19.08);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1.2014', '1.1.2100', 18.48);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1.2014', '1.1.2100', 9.98);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1.2014', '1.1.2100', 38.10);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (54, 'Paušál - přeprava ve statutárním městě', 1, '1.1.2014', '1.1.2100', 22.35, 1);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Speciální přeprava', 1, 99999, '1.1.2014', '1.1.2100', 31.57);");
                statement.close();
                statement = AppContext.connection.createStatement();
                // Code 61 first appears in 2014 with the same text and rate as code 60. It is
                // absent from the 2015 set and returns from 2016, still equal to code 60 each
                // year.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (61, 'Speciální přeprava', 1, 99999, '1.1.2014', '1.1.2100', 31.57);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS, jízda vozidly PPNP', 1, 99999, '1.1.2014', '1.1.2100', 41.52);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (71, 'Paušál - jízda vozidla ZSS ve statutárním městě', 1, '1.1.2014', '1.1.2100', 41.52, 1);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1.2014', '1.1.2100', 41.52);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1.2014', '1.1.2100', 31.57);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1.2014', '1.1.2100', 28.30);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (81, 'Paušál - přeprava infekčního pacienta ve statutárním městě', 1, '1.1.2014', '1.1.2100', 28.30, 1);");
                statement.close();
                break;
            case 2015:
                statement = AppContext.connection.createStatement();
                // The 2015 set has no rows for codes 06 and 08. The per-visit and monthly flat
                // rows end with the 2014 set.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1.2015', '1.1.2100', 13.34);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1.2015', '1.1.2100', 13.55);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (20, 'Přeprava pracovníka soukromým vozidlem', 1, 99999, '1.1.2015', '1.1.2100', 5.71);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1.2015', '1.1.2100', 22.46);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1.2015', '1.1.2100', 20.81);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1.2015', '1.1.2100', 19.18);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1.2015', '1.1.2100', 18.55);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1.2015', '1.1.2100', 10.04);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1.2015', '1.1.2100', 38.27);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (54, 'Paušál VZP - přeprava ve statutárním městě', 1, '1.1.2015', '1.1.2100', 22.46, 1);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Speciální přeprava', 1, 99999, '1.1.2015', '1.1.2100', 31.74);");
                statement.close();
                statement = AppContext.connection.createStatement();
                // From 2015 code 70 covers only the ZSS vehicle. The PPNP text moves to the new
                // code 77, which has its own, lower rate.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS', 1, 99999, '1.1.2015', '1.1.2100', 41.72);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (71, 'Paušál - jízda vozidla ZSS ve stat. městě', 1, '1.1.2015', '1.1.2100', 41.72, 1);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1.2015', '1.1.2100', 41.72);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1.2015', '1.1.2100', 31.74);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (77, 'Jízda vozidly PPNP', 1, 99999, '1.1.2015', '1.1.2100', 40.72);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1.2015', '1.1.2100', 28.43);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (81, 'Paušál - přeprava infekčního pacienta ve stat. městě', 1, '1.1.2015', '1.1.2100', 28.43, 1);");
                statement.close();
                statement = AppContext.connection.createStatement();
                // Codes 95, 97 and 99 carry 1.00 in every year they appear. 95 and 97 split the
                // distance at 450/451 like codes 48 and 49, while 99 spans the whole 1..99999
                // range.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1.2015', '1.1.2100', 1.00);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 451, 99999, '1.1.2015', '1.1.2100', 1.00);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (99, 'Přeprava pojištěnců VZP z a do D (prot. centrum Mnichov)', 1, 99999, '1.1.2015', '1.1.2100', 1.00);");
                statement.close();
                break;
            case 2016:
                statement = AppContext.connection.createStatement();
                // From 2016 the flat rows 54, 71 and 81 are gone, so every row in this set has a
                // distance range and none sets JEPAUSAL.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1.2016', '1.1.2100', 13.36);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1.2016', '1.1.2100', 13.57);");
                statement.close();
                statement = AppContext.connection.createStatement();
                // Code 20 is the one rate that does not only rise. It is 5.71 up to 2015, 5.75
                // here and 4.77 from 2017, so no year-to-year order of rates can be assumed.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (20, 'Přeprava pracovníka soukromým vozidlem', 1, 99999, '1.1.2016', '1.1.2100', 5.75);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1.2016', '1.1.2100', 22.51);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1.2016', '1.1.2100', 20.84);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1.2016', '1.1.2100', 19.21);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1.2016', '1.1.2100', 18.57);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1.2016', '1.1.2100', 10.07);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1.2016', '1.1.2100', 38.33);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Speciální přeprava (vykazuje pracoviště ZZS)', 1, 99999, '1.1.2016', '1.1.2100', 31.80);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (61, 'Speciální přeprava (vykazuje odbornost 989)', 1, 99999, '1.1.2016', '1.1.2100', 31.80);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS', 1, 99999, '1.1.2016', '1.1.2100', 41.79);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1.2016', '1.1.2100', 41.79);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1.2016', '1.1.2100', 31.80);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (77, 'Jízda vozidly PPNP', 1, 99999, '1.1.2016', '1.1.2100', 40.57);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1.2016', '1.1.2100', 28.47);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1.2016', '1.1.2100', 1.00);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 451, 99999, '1.1.2016', '1.1.2100', 1.00);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (99, 'Přeprava pojištěnců VZP z a do D (prot. centrum Mnichov)', 1, 99999, '1.1.2016', '1.1.2100', 1.00);");
                statement.close();
                break;
            case 2017:
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1.2017', '1.1.2100', 13.37);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1.2017', '1.1.2100', 13.58);");
                statement.close();
                statement = AppContext.connection.createStatement();
                // Code 13 is the only row in any set that gives both JEPAUSAL and VZDALENOST_DO,
                // and the only one that names a POJISTOVNA_ID. All other rows leave POJISTOVNA_ID
                // to the column default. Its upper distance bound is not a whole number.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL, POJISTOVNA_ID) VALUES (13, 'Přeprava koronera - paušál (VZP)', 1, 29.99996, '1.1.2017', '1.1.2100', 13.37, 1, 111);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (20, 'Přeprava pracovníka soukromým vozidlem', 1, 99999, '1.1.2017', '1.1.2100', 4.77);");
                statement.close();
                // code 40 becomes valid only from the following year
                statement = AppContext.connection.createStatement();
                // Code 40's range 1..8 lies inside code 45's 1..30, so once both are valid, a
                // distance alone does not single out one row.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (40, 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', 1, 8, '1.1.2018', '1.1.2100', 27.88);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1.2017', '1.1.2100', 22.53);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1.2017', '1.1.2100', 20.86);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1.2017', '1.1.2100', 19.23);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1.2017', '1.1.2100', 18.58);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1.2017', '1.1.2100', 10.08);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1.2017', '1.1.2100', 38.37);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Speciální přeprava (vykazuje pracoviště ZZS)', 1, 99999, '1.1.2017', '1.1.2100', 31.84);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (61, 'Speciální přeprava (vykazuje odbornost 989)', 1, 99999, '1.1.2017', '1.1.2100', 31.84);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS', 1, 99999, '1.1.2017', '1.1.2100', 41.83);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1.2017', '1.1.2100', 41.83);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1.2017', '1.1.2100', 31.84);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (77, 'Jízda vozidly PPNP', 1, 99999, '1.1.2017', '1.1.2100', 40.83);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1.2017', '1.1.2100', 28.50);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1.2017', '1.1.2100', 1.00);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 451, 99999, '1.1.2017', '1.1.2100', 1.00);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (99, 'Přeprava pojištěnců VZP z a do D (prot. centrum Mnichov)', 1, 99999, '1.1.2017', '1.1.2100', 1.00);");
                statement.close();
                break;
            case 2018:
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1.2018', '1.1.2100', 13.38);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1.2018', '1.1.2100', 13.60);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL, POJISTOVNA_ID) VALUES (13, 'Přeprava koronera - paušál (VZP)', 1, 29.99996, '1.1.2018', '1.1.2100', 13.37, 1, 111);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (20, 'Přeprava pracovníka soukromým vozidlem', 1, 99999, '1.1.2018', '1.1.2100', 4.77);");
                statement.close();
                // code 40 becomes valid only from the following year
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (40, 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', 1, 8, '1.1.2019', '1.1.2100', 27.94);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1.2018', '1.1.2100', 22.59);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1.2018', '1.1.2100', 20.91);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1.2018', '1.1.2100', 19.28);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1.2018', '1.1.2100', 18.62);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1.2018', '1.1.2100', 10.11);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1.2018', '1.1.2100', 38.45);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Speciální přeprava (vykazuje pracoviště ZZS)', 1, 99999, '1.1.2018', '1.1.2100', 31.92);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (61, 'Speciální přeprava (vykazuje odbornost 989)', 1, 99999, '1.1.2018', '1.1.2100', 31.92);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS', 1, 99999, '1.1.2018', '1.1.2100', 41.93);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1.2018', '1.1.2100', 41.93);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1.2018', '1.1.2100', 31.92);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (77, 'Jízda vozidly PPNP', 1, 99999, '1.1.2018', '1.1.2100', 40.93);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1.2018', '1.1.2100', 28.56);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1.2018', '1.1.2100', 1.00);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 451, 99999, '1.1.2018', '1.1.2100', 1.00);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (99, 'Přeprava pojištěnců VZP z a do D (prot. centrum Mnichov)', 1, 99999, '1.1.2018', '1.1.2100', 1.00);");
                statement.close();
                break;
            case 2019:
                // The cases from 2019 on each declare their ConnectionWrapper under a different
                // name because every case shares one block scope. Reusing a name already declared
                // in an earlier case, such as statement or connection, would be a compile error.
                // Cases that are never executed still count for scope.
                final ConnectionWrapper connection = AppContext.connection;
                insertDefaultRows(connection);
                break;
            case 2020:
                final ConnectionWrapper conn = AppContext.connection;
                insertTransportCodes3(conn);
                break;
            case 2021:
                ConnectionWrapper con_ = AppContext.connection;
                seedTransportCodes2(con_);
                break;
            case 2022:
                // This calls the overload that takes a ConnectionWrapper. It is not a recursive
                // call into this no-argument method, so it does not read the year again.
                seedTransportCodes(AppContext.connection);
                break;
            case 2023:
                final ConnectionWrapper con = AppContext.connection;
                insertTransportCodes2(con);
                break;
            default:
                // Every year after 2023 lands here and gets whatever insertTransportCodes writes,
                // whatever the actual year value.
                final ConnectionWrapper latestConnection = AppContext.connection;
                insertTransportCodes(latestConnection);
                break;
        }
    }

    /**
     * This field must stay above the static block. Static initializers run in textual order, and
     * the block reaches this field through the qualified name TransportCodeSeeder.priceFormat,
     * which compiles even from above. If the block came first it would see null and fail class
     * initialization. The one instance is shared by every user of the class, so any change to it
     * here affects all output formatted through it.
     */
    static DecimalFormat priceFormat = new DecimalFormat();

    static {
        // The other symbols, such as the minus sign, come from the default locale. Only the
        // decimal and grouping separators are fixed, so the output uses '.' and a space whatever
        // the locale.
        final DecimalFormatSymbols s = new DecimalFormatSymbols();
        s.setDecimalSeparator('.');
        s.setGroupingSeparator(' ');
        TransportCodeSeeder.priceFormat.setDecimalFormatSymbols(s);
        // A minimum and maximum of 2 force exactly two decimals: 12.5 prints as 12.50 and 13.374
        // as 13.37. Rounding uses DecimalFormat's default HALF_EVEN, so 0.125 prints as 0.12. With
        // the usual default pattern, which groups by three, 1234.5 prints as 1 234.50.
        TransportCodeSeeder.priceFormat.setMinimumFractionDigits(2);
        TransportCodeSeeder.priceFormat.setMaximumFractionDigits(2);
    }
}
