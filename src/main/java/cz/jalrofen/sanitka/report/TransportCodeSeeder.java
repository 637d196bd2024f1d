/*
 * Fills the KOD_VYKONU table with transport codes, their distance bands, validity dates and points
 * per kilometre, and shows those rows in a modal SWT window. The static seedTransportCodes() reads
 * AppContext.year. It writes the rows itself for years up to 2018 and hands each later year to one
 * private helper, and every path issues one INSERT per row. showDialog builds the window, loads
 * every KOD_VYKONU row into codeTable, wires the buttons to their listeners and runs its own event
 * loop until the window is disposed. The package-private widget fields are read by the listeners
 * given this object and hold null until showDialog creates them.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.AppIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;

/**
 * The class does two separate jobs. Its static methods write fixed rows and never use an instance,
 * while an instance holds the widgets of one code-list window. An instance does nothing until
 * showDialog is called.
 */
public final class TransportCodeSeeder {
    private int rowCounter = 0;

    /**
     * Owner window, possibly null. When it is null, showDialog creates a top-level shell, and the
     * centring step in its finally block throws and is caught, so the window stays where SWT
     * placed it.
     */
    private org.eclipse.swt.widgets.Shell parent = null;

    /**
     * The modal window built by showDialog and disposed when its loop ends. KeyFilterListener
     * reads it to find the focused control, and showDialog assigns it before adding that listener,
     * so it is set before any traversal event can arrive.
     */
    org.eclipse.swt.widgets.Shell dialog = null;

    /**
     * Table of codes with one TableItem per KOD_VYKONU row, in ID then POJISTOVNA_ID order.
     * DiagnosisToolbarListener reads its selection index to decide whether the edit and delete
     * buttons are enabled.
     */
    org.eclipse.swt.widgets.Table codeTable = null;

    private org.eclipse.swt.widgets.Button newButton;

    /**
     * Edit button. It starts disabled and is enabled by DiagnosisToolbarListener when a row is
     * selected and AppContext.editable is true. A default selection in the table sends it a
     * synthetic Selection event, so its RefreshRowListener runs as if the button had been pressed.
     */
    org.eclipse.swt.widgets.Button editButton;

    /**
     * Despite its name, this field holds the delete button: its tooltip is "odstranit výkon" and
     * it has a DeleteCodesListener. DiagnosisToolbarListener enables and disables it together with
     * editButton, from the same selection index.
     */
    org.eclipse.swt.widgets.Button connection;

    /**
     * Only stores the owner. No widget exists yet, so every package-private widget field is still
     * null after construction.
     */
    public TransportCodeSeeder(final org.eclipse.swt.widgets.Shell parent) {
        this.parent = parent;
    }

    // Fills KOD_VYKONU with the transport codes and point rates valid for the current year.
    public static void seedTransportCodes() throws SQLException {
        // The year is read once from AppContext.year and chooses which fixed set of rows is
        // written. The method never deletes or checks existing KOD_VYKONU rows first, so calling
        // it a second time sends the same INSERTs again.
        int year = AppContext.year;
        // Every year up to and including 2012 gets one identical set, all dated '1.1.2008'.
        // Seeding for 2010, for example, still writes PLATNOST_OD '1.1.2008'. PLATNOST_DO is
        // '1.1.2100' in every row of this class.
        if (year <= 2012) {
            // Each row uses its own Statement, which is closed right after executeUpdate. If an
            // insert throws, the SQLException leaves the method at once, later rows are not
            // written, and nothing already sent is undone here. Whether those earlier rows persist
            // depends on the connection's commit mode.
            Statement statement = AppContext.connection.createStatement();
            // Code 06 is a flat rate: JEPAUSAL is 1, only VZDALENOST_OD is given, and
            // VZDALENOST_DO is left out of the column list, so the table supplies whatever it
            // gives an omitted column. The SQL literal 06 is the number 6, and showDialog pads it
            // back to "06" for display.
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (06, 'Paušál na 1 návštěvu - přeprava zdrav. pracovníka v návštěvní službě', 1, '1.1.2008', '1.1.2100', 12.26, 1);");
            statement.close();
            statement = AppContext.connection.createStatement();
            // Code 08 names no BODUNAKM column, so this statement gives it no points-per-kilometre
            // value. When showDialog reads such a row, getDouble turns an SQL NULL into 0.
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, JEPAUSAL) VALUES (08, 'Paušál na měsíc - přeprava zdrav. pracovníka v návštěvní službě', 1, '1.1.2008', '1.1.2100', 1);");
            statement.close();
            statement = AppContext.connection.createStatement();
            // Rows with a distance range store it as VZDALENOST_OD to VZDALENOST_DO. 99999 is the
            // upper bound written wherever the description gives no upper limit.
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1.2008', '1.1.2100', 12.26);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1.2008', '1.1.2100', 12.46);");
            statement.close();
            statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (20, 'Přeprava pracovníka soukromým vozidlem', 1, 99999, '1.1.2008', '1.1.2100', 5.71);");
            statement.close();
            statement = AppContext.connection.createStatement();
            // Codes 45 to 48 split patient transport into adjacent bands, 1-30, 31-60, 61-130 and
            // 131-99999 km, each with its own BODUNAKM. A 45 km trip, for instance, lies only in
            // code 46's range of 31 to 60.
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
            // In this set code 49 is a flat rate with JEPAUSAL 1, BODUNAKM 22.35 and no
            // VZDALENOST_DO. From 2013 the same ID becomes the band from 451 km without JEPAUSAL,
            // so what an ID means depends on which year's set was seeded.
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
            // Returning here keeps the switch below from running for these years. Without it, year
            // 2012 would also fall into the default branch and receive the rows dated 1.1.2024.
            return;
        }
        // Years 2013 to 2018 write their rows inline, and 2019 to 2023 each call one private
        // helper with the same connection. Every other year that reaches this point, meaning 2024
        // and later, takes the default branch.
        switch(year) {
            case 2013:
                // This declaration is in scope for the whole switch block, so the later cases
                // reuse the variable by plain assignment. Each of them assigns it before first
                // use, which Java requires because this case's statements do not run for those
                // years.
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
                // From 2013 the last band is split: code 48 ends at 450 km and code 49 starts at
                // 451 km. A 460 km trip therefore matches only code 49, at 9.84 points per km in
                // this set.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1.2013', '1.1.2100', 18.32);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1.2013', '1.1.2100', 9.84);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1.2013', '1.1.2100', 37.71);");
                statement.close();
                statement = AppContext.connection.createStatement();
                // Code 54 is a flat rate (JEPAUSAL 1) with no upper distance. It first appears in
                // the 2013 set and is written only for 2013, 2014 and 2015.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (54, 'Paušál - přeprava ve statutárním městě', 1, '1.1.2013', '1.1.2100', 22.09, 1);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Speciální přeprava', 1, 99999, '1.1.2013', '1.1.2100', 31.17);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS, jízda vozidly PPNP', 1, 99999, '1.1.2013', '1.1.2100', 41.05);");
                statement.close();
                statement = AppContext.connection.createStatement();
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
                // The 2014 rates rise slightly over 2013 for most codes, for example code 45 from
                // 22.09 to 22.35, while code 20 keeps 5.71.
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
                // Code 61 gets the same POPIS and rate as code 60 in 2014 (31.57). Their
                // descriptions differ only from the 2016 set on.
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
                // The 2015 set starts at code 10. Codes 06 and 08 are not written for 2015 or any
                // later year, so a database seeded for those years has no rows for them.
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
                // From 2015 code 70 describes only the ZSS ride, and the PPNP ride moves to the
                // new code 77 below, at 40.72 against code 70's 41.72.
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
                // Codes 95, 97 and 99 carry BODUNAKM 1.00 in the 2015 to 2018 sets. From the 2019
                // set on, codes 95 and 97 take the rates of bands 48 and 49 instead.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1.2015', '1.1.2100', 1.00);");
                statement.close();
                statement = AppContext.connection.createStatement();
                // In the 2015 to 2018 sets, code 97 repeats code 95's description word for word
                // but covers 451-99999 km instead of 1-450. Its text reads "od 451 km" from the
                // 2019 set on.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 451, 99999, '1.1.2015', '1.1.2100', 1.00);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (99, 'Přeprava pojištěnců VZP z a do D (prot. centrum Mnichov)', 1, 99999, '1.1.2015', '1.1.2100', 1.00);");
                statement.close();
                break;
            case 2016:
                statement = AppContext.connection.createStatement();
                // The 2016 set leaves out codes 54, 71 and 81, which 2015 still wrote. It keeps
                // the other codes at slightly higher rates, for example code 45 at 22.51.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1.2016', '1.1.2100', 13.36);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1.2016', '1.1.2100', 13.57);");
                statement.close();
                statement = AppContext.connection.createStatement();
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
                // From 2016 the POPIS of codes 60 and 61 says which kind of workplace reports
                // each. Both keep the same rate, 31.80 in this set.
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
                // The 2017 set follows the 2016 list and adds codes 13 and 40. Code 20 drops from
                // 5.75 to 4.77.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1.2017', '1.1.2100', 13.37);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1.2017', '1.1.2100', 13.58);");
                statement.close();
                statement = AppContext.connection.createStatement();
                // Code 13 is the only row in the 2017 to 2019 sets that fills POJISTOVNA_ID (111).
                // It also combines JEPAUSAL with a fractional VZDALENOST_DO. showDialog shows
                // POJISTOVNA_ID in the "Pojišťovna" column and sorts by it after ID.
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL, POJISTOVNA_ID) VALUES (13, 'Přeprava koronera - paušál (VZP)', 1, 29.99996, '1.1.2017', '1.1.2100', 13.37, 1, 111);");
                statement.close();
                statement = AppContext.connection.createStatement();
                statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (20, 'Přeprava pracovníka soukromým vozidlem', 1, 99999, '1.1.2017', '1.1.2100', 4.77);");
                statement.close();
                // code 40 becomes valid only from the following year
                statement = AppContext.connection.createStatement();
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
                // The 2018 set repeats the 2017 list with new rates. Code 13 stays at 13.37
                // although code 10 moves to 13.38.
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
            // Years 2019 to 2023 each delegate to one helper: 2019 to insertDefaultRows, 2020 to
            // insertTransportCodes3, 2021 to seedTransportCodes2, 2022 to
            // seedTransportCodes(ConnectionWrapper) and 2023 to insertTransportCodes2023. The
            // local variables only give AppContext.connection another name.
            case 2019:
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
                // The argument makes Java choose the private one-parameter overload, so this is
                // not a recursive call to the public method.
                seedTransportCodes(AppContext.connection);
                break;
            case 2023:
                final ConnectionWrapper con = AppContext.connection;
                insertTransportCodes2023(con);
                break;
            // Every year after 2023 lands here and gets the rows dated '1.1.2024'. Seeding for
            // 2026, for example, still writes PLATNOST_OD '1.1.2024', because insertTransportCodes
            // uses its own year constant instead of AppContext.year.
            default:
                final ConnectionWrapper latestConnection = AppContext.connection;
                insertTransportCodes(latestConnection);
                break;
        }
    }

    /**
     * Static formatter shared by every showDialog call for the BODUNAKM column. The static block
     * below sets its symbols and digit counts once, when the class loads.
     */
    static DecimalFormat priceFormat = new DecimalFormat();

    static {
        // This block must stay below the priceFormat declaration. Static initialisers run in text
        // order, and placed above it, the qualified reference would compile but find null and
        // throw NullPointerException while the class loads.
        final DecimalFormatSymbols s = new DecimalFormatSymbols();
        // The decimal mark is a point whatever the default locale, so 12.26 is never shown as
        // 12,26. Where the pattern groups digits, a space separates the groups.
        s.setDecimalSeparator('.');
        s.setGroupingSeparator(' ');
        TransportCodeSeeder.priceFormat.setDecimalFormatSymbols(s);
        // Exactly two decimals are shown: 17.5 appears as 17.50 and 1.0 as 1.00. Longer fractions
        // are rounded, so 3.456 appears as 3.46.
        TransportCodeSeeder.priceFormat.setMinimumFractionDigits(2);
        TransportCodeSeeder.priceFormat.setMaximumFractionDigits(2);
    }

    /**
     * Writes the set dated 1.1.2024 for every year after 2023. The IDs, descriptions, distance
     * ranges and rates equal those in insertTransportCodes2023 and
     * seedTransportCodes(ConnectionWrapper); only PLATNOST_OD differs.
     */
    private static void insertTransportCodes(final ConnectionWrapper conn) throws SQLException {
        // Concatenated into each date literal, so '1.1." + year + "' becomes '1.1.2024'. Changing
        // this one value moves every row of the set.
        final int year = 2024;

        // Ground transport codes
        {
            // Each braces block gives insertCodeStmt its own scope, so the same final name can be
            // declared again in the next block. The statement is closed before its block ends
            // unless executeUpdate throws.
            final Statement insertCodeStmt = conn.createStatement();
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
            final Statement insertCodeStmt = conn.createStatement();
            // Code 40's range of 1-8 km lies inside code 45's range of 1-30, so a 5 km trip falls
            // within both rows. Nothing in this class chooses between them.
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (40, 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', 1, 8, '1.1." + year + "', '1.1.2100', 32.40);");
            insertCodeStmt.close();
        }
        {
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
            final Statement insertCodeStmt = conn.createStatement();
            // Codes 66 to 69 are flat rates with VZDALENOST_OD and VZDALENOST_DO both 1. Their
            // BODUNAKM holds the flat amount, 450.00 or 3200.00, which showDialog prints with two
            // decimals like any rate.
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) "
                            + "VALUES (66, 'Paušál - prokázaný COVID-19 (odb. 799)', 1, 1, '1.1." + year + "', '1.1.2100', 450.00, 1);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            // Code 67 has the same POPIS and amount as code 66, so only the ID tells these two
            // rows apart.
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
            // Code 70 is the ZSS ride at 49.23, the highest per-kilometre rate of the set apart
            // from the flat amounts of codes 66 to 69.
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
            // From the 2020 set on, codes 80 and 81 set JEINFEKCNI to 1, a column the earlier sets
            // never fill. Code 81 is the one row of the set marked both infectious and flat-rate.
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI) "
                            + "VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1." + year + "', '1.1.2100', 35.96, 1);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI, JEPAUSAL) "
                            + "VALUES (81, 'Přeprava infekčního pacienta v krajském stat. městě - paušál', 1, 99999, '1.1." + year + "', '1.1.2100', 35.96, 1, 1);");
            insertCodeStmt.close();
        }

        // Air transport codes
        {
            final Statement insertCodeStmt = conn.createStatement();
            // Codes 90 and 91 are written with identical POPIS, distance range and rate, 28.56.
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (90, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1." + year + "', '1.1.2100', 28.56);");
            insertCodeStmt.close();
        }
        {
            final Statement insertCodeStmt = conn.createStatement();
            insertCodeStmt.executeUpdate(
                    "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) "
                            + "VALUES (91, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1." + year + "', '1.1.2100', 28.56);");
            insertCodeStmt.close();
        }

        // Foreign insured patient transport codes
        {
            final Statement insertCodeStmt = conn.createStatement();
            // Code 95 reuses band 48's rate (21.58) over the same 1-450 km. Code 97 below reuses
            // band 49's rate (11.72) from 451 km, so these rows mirror those bands.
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

    // Inserts the KOD_VYKONU rows valid from 1.1.2023.
    private static void insertTransportCodes2023(final ConnectionWrapper connection) throws SQLException {
        // Every insert assigns this one variable a fresh statement and closes it right after. The
        // int 2023 is concatenated into each date, giving '1.1.2023', and the rows match
        // insertTransportCodes value for value except for that date.
        Statement statement;
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1."+2023+"', '1.1.2100', 16.49);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1."+2023+"', '1.1.2100', 14.82);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (40, 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', 1, 8, '1.1."+2023+"', '1.1.2100', 32.40);");
        statement.close();
        statement = connection.createStatement();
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
        // Unlike seedTransportCodes2, where code 66 starts on '1.2.2021', here codes 66 to 69
        // start on the same '1.1.2023' as all other rows.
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
        // JEINFEKCNI is the column listed after BODUNAKM, so the final 1 in VALUES fills it. In
        // code 81's insert, the last two values fill JEINFEKCNI and then JEPAUSAL.
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1."+2023+"', '1.1.2100', 35.96, 1);");
        statement.close();
        statement = connection.createStatement();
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
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1."+2023+"', '1.1.2100', 21.58);");
        statement.close();
        statement = connection.createStatement();
        statement.executeUpdate(
                "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH od 451 km', 451, 99999, '1.1."+2023+"', '1.1.2100', 11.72);");
        statement.close();
    }

    /**
     * Writes the set for 2022. Where a rate is concatenated as a double, Double.toString produces
     * its text, so 16.49 becomes "16.49". Rates typed inside the string literal keep their digits
     * exactly as written.
     */
    private static void seedTransportCodes(ConnectionWrapper c) throws SQLException {
        Statement statement = c.createStatement();
        // '1.1."+ 2022+"' concatenates the int into '1.1.2022'. The space before 2022 lies outside
        // the string and adds nothing to the SQL.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 16.49 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 14.82 + ");");
        statement.close();
        statement = c.createStatement();
        // Code 40's rate sits inside the SQL text. Concatenated as a double, 32.40 would appear as
        // 32.4; as part of the literal it keeps both decimals, and the number is the same either
        // way.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (40, 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', 1, 8, '1.1."+ 2022+"', '1.1.2100', 32.40);");
        statement.close();
        statement = c.createStatement();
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
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (66, 'Paušál - prokázaný COVID-19 (odb. 799)', 1, 1, '1.1."+ 2022+"', '1.1.2100', 450.00, 1);");
        statement.close();
        statement = c.createStatement();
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
        // The concatenated rate is followed by ", 1)", which fills JEINFEKCNI, the last column
        // named.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 35.96 + ", 1);");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEINFEKCNI, JEPAUSAL) VALUES (81, 'Přeprava infekčního pacienta v krajském stat. městě - paušál', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 35.96 + ", 1, 1);");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (90, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 28.56 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (91, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1."+ 2022+"', '1.1.2100', " + 28.56 + ");");
        statement.close();
        statement = c.createStatement();
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1."+ 2022+"', '1.1.2100', " + 21.58 + ");");
        statement.close();
        statement = c.createStatement();
        // Like the 2020, 2021, 2023 and 2024 sets, this one ends with codes 95 and 97. Code 99 is
        // not written for any year from 2020 on.
        statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH od 451 km', 451, 99999, '1.1."+ 2022+"', '1.1.2100', " + 11.72 + ");");
        statement.close();
    }

  // Inserts the transport code rows with their point rates per kilometre.
  private static void seedTransportCodes2(ConnectionWrapper connection) throws SQLException {
    // Writes the set for 2021, with 2021 concatenated into each date. It lists the same codes as
    // the 2022 set and differs only in code 10's rate (14.66 instead of 16.49) and code 66's start
    // date.
    Statement statement;
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 14.66);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 14.82);"
    );
    statement.close();
    statement = connection.createStatement();
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (40, 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', 1, 8, '1.1." + 2021 + "', '1.1.2100', 32.40);"
    );
    statement.close();
    statement = connection.createStatement();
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
    // Code 66 is the only row of this set with PLATNOST_OD '1.2.2021' instead of '1.1.2021'. Read
    // with the d.M.yyyy pattern that showDialog uses, it starts one month after the others.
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
    // Code 81 sets both JEINFEKCNI and JEPAUSAL to 1, as in the 2020, 2022, 2023 and 2024 sets.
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
    statement.executeUpdate(
      "INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (91, 'Letecká přeprava (1000 Kč)', 1, 99999, '1.1." + 2021 + "', '1.1.2100', 28.56);"
    );
    statement.close();
    statement = connection.createStatement();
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

    /*
     * Inserts the transport billing codes valid from 1.1.2020 into the KOD_VYKONU table.
     */
    private static void insertTransportCodes3(ConnectionWrapper connection) throws SQLException {
        // Writes the set for 2020. Each line assigns the new Statement inside the expression,
        // (statement = connection.createStatement()).executeUpdate(...), so the next line closes
        // the statement that just ran. Int constants such as " + 10 + " become "10" in the SQL.
        Statement statement;
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 10 + ", 'Přeprava zdrav. pracovníka v návštěvní službě', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 14.66);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 12 + ", 'Přeprava lékaře v pohotovostní službě', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 14.82);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 40 + ", 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', " + 1 + ", " + 8 + ", '1.1." + 2020 + "', '1.1.2100', 32.40);");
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
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 91 + ", 'Letecká přeprava (1000 Kč)', " + 1 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 28.56);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 95 + ", 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', " + 1 + ", " + 450 + ", '1.1." + 2020 + "', '1.1.2100', 21.58);");
        statement.close();
        (statement = connection.createStatement()).executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (" + 97 + ", 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH od 451 km', " + 451 + ", " + 99999 + ", '1.1." + 2020 + "', '1.1.2100', 11.72);");
        statement.close();
    }

	/**
	 * Writes the set for 2019. Integer.valueOf(2019) concatenates to the same text as the int
	 * 2019, giving '1.1.2019'. The set also writes codes 13, 20 and 99, which the 2020 and later
	 * sets leave out.
	 */
	private static void insertDefaultRows(ConnectionWrapper connection) throws SQLException {
		Statement statement;
		
	
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 13.38);");
		statement.close();

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 13.60);");
		statement.close();

		statement = connection.createStatement();
		// Code 13 keeps POJISTOVNA_ID 111 and the flat-rate flag, as in the 2017 and 2018 sets.
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL, POJISTOVNA_ID) VALUES (13, 'Přeprava koronera - paušál (VZP)', 1, 29.99996, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 13.37, 1, 111);");
		statement.close();

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (20, 'Přeprava pracovníka soukromým vozidlem', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 4.77);");
		statement.close();

		statement = connection.createStatement();
		// Code 40 gets '1.1.2020' although this set is for 2019, so it starts one year after the
		// set's other rows, the same shift as in the 2017 and 2018 sets.
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (40, 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', 1, 8, '1.1."+Integer.valueOf(2020)+"', '1.1.2100', 27.94);");
		statement.close();
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 22.59);");
		statement.close();		
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 20.91);");
		statement.close();		

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 19.28);");
		statement.close();		

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 18.62);");
		statement.close();		
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 10.11);");
		statement.close();		
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 38.45);");
		statement.close();

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Speciální přeprava (vykazuje pracoviště ZZS)', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 31.92);");
		statement.close();
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (61, 'Speciální přeprava (vykazuje odbornost 989)', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 31.92);");
		statement.close();		

		statement = connection.createStatement();
		// In this set code 69's VZDALENOST_DO is 99999, while the 2020 and later sets write 1.
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (69, 'Přeprava imobilního pacienta nad 140kg - paušál', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 3200.00, 1);");
		statement.close();
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 41.93);");
		statement.close();				

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 41.93);");
		statement.close();				

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 31.92);");
		statement.close();		

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (77, 'Jízda vozidly PPNP', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 40.93);");
		statement.close();		
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 28.56);");
		statement.close();		
		
		statement = connection.createStatement();
		// Code 95 takes band 48's rate of 18.62 here, the first set in which it no longer uses
		// 1.00.
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 18.62);");
		statement.close();			
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH od 451 km', 451, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 10.11);");
		statement.close();			
		
		statement = connection.createStatement();
		// Code 99, with BODUNAKM 1.00, is written for the last time in this set.
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (99, 'Přeprava pojištěnců VZP z a do D (prot. centrum Mnichov)', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 1.00);");
		statement.close();		
		
	}
	

	/**
	 * Builds and shows the window, blocks in its own dispatch loop until the shell is disposed,
	 * and returns 0. If building throws, the finally block still lays out, centres and turns off
	 * shading. The exception then leaves the method before the window opens.
	 */
	public final int showDialog() {
		boolean isCorrect;

		try {
			AppSupport.enableShading();
			// u is the application's row height and scales the margins, column widths and button
			// widths below. With u = 20, for example, the margins are 10 and the code column is 40
			// pixels wide.
			final int u = AppContext.getRowHeight();

			// region Vlastní dialog
			if (parent == null)
				dialog = new Shell(SWT.APPLICATION_MODAL | SWT.BORDER
						| SWT.CLOSE | SWT.TITLE);

			else
				dialog = new Shell(parent,
						SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE
								| SWT.TITLE);

			dialog.setText("Dopravní výkony");
			// KeyFilterListener turns a Return traversal on any control other than a push button
			// into a move to the next tab item and cancels the original traversal. Pressing Enter
			// in the table therefore moves focus on.
			dialog.addTraverseListener(new KeyFilterListener(this));

			FormLayout shell_layout = new FormLayout();
			// The chained assignment sets all four margins to u / 2 with integer division, so u =
			// 25 gives 12-pixel margins.
			shell_layout.marginBottom = (shell_layout.marginRight = (shell_layout.marginLeft = (shell_layout.marginTop = u / 2)));
			dialog.setLayout(shell_layout);
			// endregion

			// region ListLabel
			Label listLabel = new Label(dialog, SWT.NONE);
			listLabel.setText("Seznam dopravních výkonů:");
			FormData listLabel_layaout = new FormData();
			listLabel_layaout.left = new FormAttachment(0);
			listLabel_layaout.top = new FormAttachment(0);
			listLabel.setLayoutData(listLabel_layaout);
			// endregion

			// region Tabulka výkonů
			codeTable = new Table(dialog, SWT.BORDER | SWT.FULL_SELECTION
					| SWT.MULTI);

			// The six column widths add up to scale(400) - u - 4, that is 2u + (scale(400) - 17u -
			// 4) + 4u + 4u + 3u + 3u. The table is later given width scale(400), so the columns
			// leave u + 4 pixels of it free.
			TableColumn column = new TableColumn(codeTable, SWT.LEFT);
			column.setWidth(2 * u);
			column.setText("Kód");
			column.setMoveable(false);
			column.setResizable(false);

			column = new TableColumn(codeTable, SWT.LEFT);
			// The description column takes what the other five leave. With scale(400) = 400 and u
			// = 20, it gets 400 - 340 - 4 = 56 pixels.
			column.setWidth(AppContext.scale(400) - 17
					* u - 4);
			column.setText("Popis");
			column.setMoveable(false);
			column.setResizable(false);
			

			column = new TableColumn(codeTable, SWT.CENTER);
			column.setWidth(4 * u);
			column.setText("Platnost od");
			column.setMoveable(false);
			column.setResizable(false);
			
			column = new TableColumn(codeTable, SWT.CENTER);
			column.setWidth(4 * u);
			column.setText("Platnost do");
			column.setMoveable(false);
			column.setResizable(false);
			
			column = new TableColumn(codeTable, SWT.CENTER);
			column.setWidth(3 * u);
			column.setText("Body");
			column.setMoveable(false);
			column.setResizable(false);
			
			column = new TableColumn(codeTable, SWT.CENTER);
			column.setWidth(3 * u);
			column.setText("Pojišťovna");
			column.setMoveable(false);
			column.setResizable(false);
				
			
			codeTable.setHeaderVisible(true);
			// Selection changes drive the edit and delete buttons through
			// DiagnosisToolbarListener, which also forwards a default selection to the edit
			// button.
			codeTable.addSelectionListener(new DiagnosisToolbarListener(this));

			try {
				// Dates are shown in the same d.M.yyyy form in which the seeding methods write
				// them, for example 1.1.2024.
				SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
				Statement statement = AppContext.connection.createStatement();
				// Rows come sorted by ID and then POJISTOVNA_ID, so rows sharing an ID appear
				// together. Any exception while loading, including a null ID, ends the loop in the
				// empty catch below, and items already added stay in the table.
				ResultSet resultSet = statement.executeQuery("SELECT * FROM KOD_VYKONU ORDER BY ID, POJISTOVNA_ID;");
								
				while (resultSet.next()) {
					String code = resultSet.getString("ID");
					
					// Codes shorter than two characters get leading zeros, so ID 6, read as "6",
					// is shown as "06".
					while (code.length() < 2)
						code = "0" + code;
					
					TableItem item = new TableItem(codeTable, SWT.NONE);
					String description = resultSet.getString("POPIS");
					String activeFrom = "";
					String activeTo = "";
					String bodunakm = "";
					String insurer = resultSet.getString("POJISTOVNA_ID");
					
					// Each value is read in its own try. A NULL date makes format throw, which
					// leaves that cell empty without skipping the rest of the row.
					try {  activeFrom = dateFormat.format(resultSet.getDate("PLATNOST_OD")); } catch (Exception e) {}
					try { activeTo = dateFormat.format(resultSet.getDate("PLATNOST_DO")); } catch (Exception e) {}
					// getDouble returns 0 for SQL NULL, so a row whose BODUNAKM is NULL shows 0.00
					// rather than an empty cell.
					try { bodunakm = priceFormat.format(resultSet.getDouble("BODUNAKM")); } catch (Exception e) {}
					if (activeFrom==null)
						activeFrom = "";
					if (activeTo==null)
						activeTo = "";
										
					item.setText(new String[] { code, description, activeFrom, activeTo, bodunakm, insurer } );
					// The row's OID, not the displayed code, is attached under the key "ID". Code
					// that reads item data gets the database key, which need not equal the padded
					// text in the first column.
					item.setData("ID", resultSet.getString("OID"));				
				}
				
				resultSet.close();
				statement.close();				
				
			} catch (Exception e4) {}
			
			// Focus goes to the table so keyboard input reaches it first. A failure here is
			// ignored.
			try { codeTable.setFocus(); } catch (Exception widget) {}			
		
			// KeyEventListener receives this object and handles KeyDown events on the table.
			KeyEventListener codeTableKeyListener = new KeyEventListener(this);
			codeTable.addListener(SWT.KeyDown, codeTableKeyListener);

			FormData codeTable_layaout = new FormData();
			codeTable_layaout.left = new FormAttachment(0);
			codeTable_layaout.top = new FormAttachment(listLabel, 5);
			codeTable_layaout.width = AppContext.scale(400);
			// The height fits ten rows: item height times 10, plus 3 pixels. With 18-pixel items
			// that is 183.
			codeTable_layaout.height = codeTable.getItemHeight() * 10 + 3;
			codeTable.setLayoutData(codeTable_layaout);
			// endregion

			// region Button Nový
			newButton = new Button(
					dialog, 264);
			newButton.setToolTipText("nový výkon");
			newButton.setImage(SteelIcon.getImage());
			// The new-code button sits 10 pixels from the left edge and 10 below the table.
			// CreateCodeListener receives this object.
			newButton.addSelectionListener(new CreateCodeListener(this));
			FormData nbutton_layaout = new FormData();
			nbutton_layaout.left = new FormAttachment(0, 10);
			nbutton_layaout.width = u + 2;
			nbutton_layaout.top = new FormAttachment(codeTable,10);
			newButton.setLayoutData(nbutton_layaout);
			// endregion

			// region Button Upravit
			editButton = new Button(
					dialog, 264);
			editButton.setToolTipText("upravit výkon");
			// Disabled until DiagnosisToolbarListener sees a selection while AppContext.editable
			// is true.
			editButton.setEnabled(false);
			editButton.setImage(OrangeGradientIcon.getImage());
			editButton.addSelectionListener(new RefreshRowListener(this));
			FormData ubutton_layaout = new FormData();
			ubutton_layaout.left = new FormAttachment(newButton,10);
			ubutton_layaout.width = u + 2;
			ubutton_layaout.top = new FormAttachment(codeTable,10);
			editButton.setLayoutData(ubutton_layaout);
			// endregion
			
			// region Button Smazat
			connection = new Button(dialog, 264);
			connection.setToolTipText("odstranit výkon");
			// Starts disabled like editButton, and DiagnosisToolbarListener switches the two
			// together.
			connection.setEnabled(false);
			connection.setImage(RedCircleIcon.getImage());
			connection.addSelectionListener(new DeleteCodesListener(this));
			FormData connection_layaout = new FormData();
			// The three icon buttons are chained left to right, each 10 pixels after the previous
			// one, and all hang 10 pixels below the table.
			connection_layaout.left = new FormAttachment(editButton,10);
			connection_layaout.width = u + 2;
			connection_layaout.top = new FormAttachment(codeTable,10);
			connection.setLayoutData(connection_layaout);
			// endregion

			// region CLOSE-Button
			Button dialog_button = new Button(dialog, 264);
			dialog_button.setText("&Zavřít");
			dialog_button.setToolTipText("zavřít okno");
			dialog_button.setImage(BlueIcon.getImage());
			// CloseWindowListener receives this object. In non-demo mode, the loop below leaves
			// this as the only enabled button.
			dialog_button.addSelectionListener(new CloseWindowListener(this));
			FormData button_layaout = new FormData();
			// Attached to the right edge with a 10-pixel gap, so it stays right-aligned whatever
			// width the table gives the window.
			button_layaout.right = new FormAttachment(100, -10);
			button_layaout.width = AppContext.scale(90);
			button_layaout.top = new FormAttachment(codeTable,10);
			dialog_button.setLayoutData(button_layaout);
			// endregion

			// leaves only labels, the table and the close button enabled
			if (!AppContext.isDemo()) {
				try {
					// getChildren() is called again for each check and each step. Only direct
					// children of the shell are visited, and every widget created here is one.
					for (int i = 0; i < (dialog.getChildren()).length; i++) {
						Control widget = (dialog.getChildren())[i];

						// The icon buttons fail all three tests and are disabled.
						// DiagnosisToolbarListener may enable editButton and connection again on a
						// selection when AppContext.editable is true, so this loop sets only their
						// starting state.
						if (!(widget instanceof Label)
								&& !(widget instanceof Table)
								&& widget != dialog_button)
							widget.setEnabled(false);
					}
				} catch (Exception e3) {
				}
			}
		} finally {
			// Runs whether or not building succeeded. It lays out the shell, packs it to its
			// preferred size and centres it over the parent.
			try {
				dialog.layout();
				dialog.pack();

				// With no parent this throws NullPointerException, which the catch swallows, so
				// the window keeps the position SWT gave it.
				Rectangle parent_bounds = parent.getBounds();
				Rectangle dialog_bounds = dialog.getBounds();

				// Centring example: a parent at x = 100 with width 800 and a window 400 wide gives
				// x = 100 + 400 - 200 = 300. y is computed the same way from the heights.
				dialog.setLocation(parent_bounds.x
						+ parent_bounds.width / 2 - dialog_bounds.width / 2,
						parent_bounds.y + parent_bounds.height / 2
								- dialog_bounds.height / 2);

			} catch (Exception e2) {
			}
			// Shading is turned off before the window opens, so the dispatch loop below runs
			// without it.
			AppSupport.disableShading();
		}

		// Reached only when building succeeded. The icon is set just before the window opens.
		dialog.setImage(AppIcon.getImage());
		
		dialog.open();
		// Uses Display.getDefault() rather than the shell's own display. The loop ends only once
		// the shell has been disposed by whatever closes it.
		while (!dialog.isDisposed()) {
			// Reset on each pass, so an exception from readAndDispatch counts as handled work and
			// the loop runs again without sleeping.
			isCorrect = true;
			Display display = Display.getDefault();
			
			try {
				isCorrect = display.readAndDispatch();
				
			} catch (Exception e) {}
			
			if (!isCorrect) {
				try {
					// Sleeps only when no event was waiting, which keeps the loop from spinning.
					display.sleep();
				} catch (Exception e) {
				}
			}
		}

	
		// The loop exits only after disposal, so this second dispose has nothing left to do.
		dialog.dispose();
		
		// The return value is fixed at 0, so callers cannot learn from it what the user did.
		return 0;
	}
}
