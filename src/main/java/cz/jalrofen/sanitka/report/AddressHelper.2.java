package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.sanitka.AppContext;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Helper class for values of the report form.
 *
 */
public final class AddressHelper {

    public static boolean enabled = true;
    public static String cachedKey = null;
    public static String cachedText = null;

    public static ReportDocument sharedDocument = new ReportDocument();
    public static ReportDocument auxiliaryDocument = new ReportDocument();

    ItemTree document;  //document with report form values

    int year;    //rok
    int month;   //mesic
    public FormWindow controller; //parent report form controller

    //addresses distances values
    double distance1 = 0.00;
    double distance2 = 0.00;
    double distance3 = 0.00;
    double distance4 = 0.00;
    double distance5 = 0.00;
    double distance6 = 0.00;
    double distance7 = 0.00;

    org.eclipse.swt.widgets.a_2 pausalBox;    //when selected, zero distances are left out
    int transportType;    //2: KORONER

    /* Evaluates primary and backup diagnoses. If backup diagnose is empty, it takes
     * the text of primary diagnose. Value force=true will force backup diagnose
    */
    public final void copyDiagnosis(boolean force) {
        // The backup diagnosis is only handled when a secondary transport exists.
        if (!hasSecondaryTransport())
            return;

        try {
            //check text of the backup diagnosis
            ItemTree item;
            item = ReportDocument.findByName(document, "DIAGNOZA2");
            String diagnosis2 = item.getItem("text").text;

            //check primary or backup diagnosis
            if (!force && diagnosis2 != null && !diagnosis2.isEmpty())
                return;
            ItemTree primary = ReportDocument.findByName(document, "DIAGNOZA");
            String diagnosis1 = primary.getItem("text").text;

            //copy the diagnose
            ReportDocument.setStringProperty(item, "text", diagnosis1);
            FormWindow.supportsEditing();
            controller.dirty = true;

        } catch (Exception e) {
            //No diagnosis item in this report
        }
    }

    //Sets all "Supplement pages" residency items to patient's residence values
    private void copyResidence() {
        try {
            // The six copies run in order, so a missing item stops the copying and leaves the
            // later supplement pages unchanged.
            ReportDocument.findByName(document, "supOdkud2").getItem("text").text = ReportDocument.findByName(document, "POBYTEM").getItem("text").text;
            ReportDocument.findByName(document, "supOdkud3").getItem("text").text = ReportDocument.findByName(document, "POBYTEM2").getItem("text").text;
            ReportDocument.findByName(document, "supOdkud4").getItem("text").text = ReportDocument.findByName(document, "POBYTEM3").getItem("text").text;
            ReportDocument.findByName(document, "supOdkud5").getItem("text").text = ReportDocument.findByName(document, "POBYTEM4").getItem("text").text;
            ReportDocument.findByName(document, "supOdkud6").getItem("text").text = ReportDocument.findByName(document, "POBYTEM5").getItem("text").text;
            ReportDocument.findByName(document, "supOdkud7").getItem("text").text = ReportDocument.findByName(document, "POBYTEM6").getItem("text").text;
        } catch (Exception e) {
            //Some of the elements are missing
        }
    }

    //Returns text of the RC field with the given index
    public final String getRcText(int i) {
        String value = null;
        try {
            // Index 1 or lower maps to "RC", higher indexes to "RC2", "RC3" and so on; a missing
            // field or null text gives an empty string.
            String suffix = i > 1 ? String.valueOf(i) : "";
            value = ReportDocument.findByName(document, "RC" + suffix).getItem("text").text;
        } catch (Exception e) {
            //There isn't the element
        }
        return value != null ? value : "";
    }

    //Returns text of the distance field with the given index
    public final String getDistanceText(int i) {
        String value = null;
        try {
            String suffix = i > 1 ? String.valueOf(i) : "";
            value = ReportDocument.findByName(document, "VZDALENOST" + suffix).getItem("text").text;

            // For transport type 1 with the box selected, a distance field whose stored distance
            // is below 0.0001 is returned as empty text; index 1 or any index outside 2..7 uses
            // distance1.
            if (transportType == 1 && pausalBox.p()) {
                double distance = distance1;
                switch (i) {
                    case 2:
                        distance = distance2;
                        break;
                    case 3:
                        distance = distance3;
                        break;
                    case 4:
                        distance = distance4;
                        break;
                    case 5:
                        distance = distance5;
                        break;
                    case 6:
                        distance = distance6;
                        break;
                    case 7:
                        distance = distance7;
                        break;
                }
                if (distance < 0.0001)
                    value = null;
            }

        } catch (Exception e) {
            //There isn't the element
        }
        return value != null ? value : "";
    }

    final boolean updateCoroner() {
        if (transportType == 2) {
            try {
                //Evaluate visible properties of koroner items on supplement page
                int koroner = ReportDocument.findByName(document, "KORONER").getItem("value").value;
                // Only transport type 2 reaches this block; any exception, including a database
                // error, is swallowed and leaves the items already set unchanged.
                ReportDocument.findByName(document, "supKoroner2").getItem("visible").value = koroner != 0 ? 0 : 2;
                ReportDocument.findByName(document, "KORONER_ID").getItem("visible").value = koroner != 0 ? 0 : 2;
                ReportDocument.findByName(document, "ODKUD").getItem("enabled").value = koroner != 0 ? 1 : 0;

                //If KORONER=true AND KORONER_ID=null => assign new id to KORONER_ID
                int koronerId = 0;
                try {
                    koronerId = Integer.parseInt(ReportDocument.findByName(document, "KORONER_ID").getItem("text").text);
                } catch (Exception e) {}
                if (koroner != 0 && koronerId <= 0) {
                    //Get new ID from the gen_transport_id generator
                    Statement statement = AppContext.connection.createStatement();
                    // GEN_ID with step 1 advances the generator on every call, so each call here
                    // uses up one id even if the form is never saved.
                    ResultSet rs = statement.executeQuery("SELECT GEN_ID(gen_transport_id,1) AS NEW_ID FROM RDB$DATABASE;");
                    rs.next();
                    int value = Integer.parseInt(rs.getString("NEW_ID"));
                    rs.close();
                    statement.close();

                    //Set text of KORONER_ID to the new ID
                    ReportDocument.findByName(document, "KORONER_ID").getItem("text").text = String.valueOf(value);
                    ReportDocument.findByName(document, "KORONER_ID");

                    //Change the form
                    FormWindow.supportsEditing();
                    controller.dirty = true;
                }
                // The sheet is refreshed whenever the KORONER item exists, even when no new id was
                // assigned.
                controller.refreshSheet();
            } catch (Exception e) {}
        }
        // The result is always false, for every transport type.
        return false;
    }

    //Builds the date from year, month and the supDne day at noon and passes it on
    public final void setDateTime(int i) {

        GregorianCalendar time = new GregorianCalendar();
        // Day 1 is set before year and month so a current day past the end of the target month
        // cannot roll the date into the next month.
        time.set(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);
        // Only the hour is set to noon, so the minutes, seconds and milliseconds of the current
        // time are kept in the value that is passed on.
        time.set(Calendar.HOUR_OF_DAY, 12);
        try {
            // The day is read from the first two characters of supDne; if the field is missing,
            // shorter than two characters or not numeric, the date stays on day 1 of the month.
            int day = Integer.parseInt(ReportDocument.findByName(document, "supDne").getItem("text").text.substring(0, 2));
            time.set(Calendar.DAY_OF_MONTH, day);
        } catch (Exception e) {}

        calculateDistance(i, time.getTimeInMillis());
    }
}
