package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;
import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * Builds the fixed-width batch report of transports for one insurer and period; the public flags
 * choose which columns feed the device key and which procedure codes are billed.
 */
public final class AmbulantReportBuilder {
    public boolean useAltCode = false;
    public boolean prefixWithCode = false;
    public boolean useIcpCode = false;
    public boolean useSpz = false;
    public boolean useCompanyIcp = false;
    public boolean useNsCode = false;
    /**
     * When set, the device key is read from column RC7 instead of the column picked by the other
     * flags; if that read fails, the key becomes empty.
     */
    public boolean clearKeyValue = false;
    /**
     * Codes of one or two characters are billed only while this is true.
     */
    public boolean allowOverride = true;
    /**
     * Codes longer than two characters are billed only while this is true; such codes are
     * zero-padded to five characters and split into lines.
     */
    public boolean includeLongCodes = true;
    /**
     * When set, each procedure code is kept only if isJepausal accepts it for the insurer; a
     * transport left with no code is skipped entirely.
     */
    public boolean filterByInsurer = false;
    /**
     * When set, each procedure line is also added to the summaries under the keys "b"+code and
     * "s"+code, so a key is counted three times in total.
     */
    public boolean fitToPage = false;
    public boolean useIdColumn = false;
    protected Properties options = null;
    /**
     * A transport is counted before this check runs, so with this flag on the loop stops once the
     * current batch holds at least 3 records.
     */
    private boolean breakAfterBatch = true;
    /**
     * Running sum of the amounts returned by saveRecord over every batch written by this builder;
     * it is never reset here.
     */
    private double totalAmount;
    /**
     * Running sum of the per-batch totalPoints over every batch written by this builder; it is
     * never reset here.
     */
    private double grandTotal;
    /**
     * Increases by one for each saved batch and numbers the batches across calls, not only within
     * one insurer.
     */
    int batchCount = 0;
    private int warningCount = 0;
    private int errorCount = 0;
    /**
     * Kept as a field, so after a run it holds the TRANSPORT_ID of the last row read, including a
     * row that was skipped.
     */
    private int currentTransportId = -1;
    int year;
    int month;
    private static DecimalFormat amountFormat;
    private static NumberFormat amountFormat2;
    /**
     * The SimpleDateFormat instances are not shared between threads, so one builder must not run
     * writeServiceRecords from more than one thread at once.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("d");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
    private Properties specialtyCodes = new Properties();

    // Writes the rescue service records of one insurer, split into batches of at most 999 records.
    private void writeServiceRecords(boolean strict, int productId, String insurerId, boolean europeanCitizen, ResultSet rows) {
        try {
            if (europeanCitizen) {
                appendLog("    Generuji výkony záchranné služby pro cizince EU ...\r\n");
            } else {
                appendLog("    Generuji výkony záchranné služby ...\r\n");
            }

            // Every batch built by this method is saved with this same category code.
            String categoryCode = "37";
            int recordCount = 0;
            // Sum of the unrounded prices of the whole codes in the current batch; saveRecord
            // receives it as a separate value from totalPoints.
            double reportPoints = 0.0D;
            // Sum of recordAmount, which is the total after applyPriceMultiplier, for the current
            // batch; it is reset each time a batch is saved.
            double totalPoints = 0.0D;
            // Only units of short codes (two characters or fewer) are added here. Each addition is
            // truncated to int, so fractional units are dropped.
            int pointCompensation = 0;
            // This is checked once per call, not per row. If it is false, every matching transport
            // logs an error but is still written.
            boolean isInsurerValid = isValidForPeriod(insurerId);
            ByteArrayOutputStream report = new ByteArrayOutputStream();
            // Each of these maps is a summary for one batch, filled through addAmount and replaced
            // with a new map after every saved batch.
            Properties codeLog = new Properties();
            Properties codeCount = new Properties();
            Properties codePoints = new Properties();
            Properties codeValue = new Properties();
            Properties codeAmount = new Properties();
            Properties terminalCodeCount = new Properties();
            Properties deviceCount = new Properties();
            Properties devicePoints = new Properties();
            Properties deviceValue = new Properties();
            Properties deviceAmount = new Properties();
            Properties dayCount = new Properties();
            Properties dayCodeCount = new Properties();
            Properties dayPoints = new Properties();
            Properties dayValue = new Properties();
            Properties dayAmount = new Properties();
            // Rows sharing a TRANSPORT_ID must arrive next to each other. Only the first row of
            // each run is used; a repeated id further down would be processed again.
            int previousTransportId = -1;

            while (rows.next()) {
                currentTransportId = rows.getInt("TRANSPORT_ID");
                if (previousTransportId == currentTransportId) {
                    continue;
                }

                previousTransportId = currentTransportId;
                boolean isInsurerMatch = false;

                // The insurer columns are POJISTOVNA_ID and POJISTOVNA_ID2 to POJISTOVNA_ID7; for
                // i = 0 the suffix is empty. A match in any one of the seven selects the row.
                for (int i = 0; i < 7; ++i) {
                    String insurerSuffix = i > 0 ? String.valueOf(i + 1) : "";
                    String recordList = rows.getString("POJISTOVNA_ID" + insurerSuffix);
                    if (recordList != null && recordList.equals(insurerId)) {
                        isInsurerMatch = true;
                    }
                }

                // A CIZINEC value of 4 marks a transport for the EU-citizen pass. Each transport
                // goes to exactly one of the two passes for a given insurer.
                if (isInsurerMatch && europeanCitizen == (rows.getInt("CIZINEC") == 4)) {
                    try {
                        if (!isInsurerValid) {
                            throw new Exception("Pojišťovna " + insurerId + " není v platnosti (číslo dokladu: " +
                                                rows.getString("TRANSPORT_ID") + ").");
                        }
                    } catch (Exception error) {
                        appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                        errorCount++;
                    }

                    String transportDay = dayFormat.format(rows.getDate("DNE"));
                    String deviceCode = null;
                    String terminalCode = null;

                    try {
                        // The precedence is SPZ over ICP_FIRMY over ICP or RIDIC, because each
                        // later assignment wins. If reading the chosen column fails, the key stays
                        // null and becomes empty below.
                        String fieldName = useIcpCode ? "ICP" : "RIDIC";
                        if (useCompanyIcp) {
                            fieldName = "ICP_FIRMY";
                        }

                        if (useSpz) {
                            fieldName = "SPZ";
                        }

                        deviceCode = rows.getString(fieldName);
                    } catch (Exception ignore) {
                    }

                    if (clearKeyValue) {
                        try {
                            deviceCode = rows.getString("RC7");
                        } catch (Exception ignore) {
                            deviceCode = null;
                        }
                    }

                    // NS takes precedence over every column chosen above. This read is not
                    // guarded, so a missing NS column ends the whole run.
                    if (useNsCode) {
                        deviceCode = rows.getString("NS");
                    }

                    // An empty device key is still a valid summary key; transports without one are
                    // grouped under "".
                    if (deviceCode == null) {
                        deviceCode = "";
                    }

                    String transportDevice1 = rows.getString("KOD_DOPRAVY");
                    String transportDevice2 = rows.getString("KOD_DOPRAVY2");
                    String transportDevice3 = rows.getString("KOD_DOPRAVY3");
                    String transportDevice4 = rows.getString("KOD_DOPRAVY4");
                    String transportDevice5 = rows.getString("KOD_DOPRAVY5");
                    String transportDevice6 = rows.getString("KOD_DOPRAVY6");
                    String transportDevice7 = rows.getString("KOD_DOPRAVY7");
                    String transportDevice8 = rows.getString("KOD_DOPRAVY8");
                    String transportDevice9 = rows.getString("KOD_DOPRAVY9");
                    String transportDevice10 = rows.getString("KOD_DOPRAVY10");

                    // Filtering happens before the empty-code substitution below. A code removed
                    // here looks exactly like a code that was never entered.
                    if (filterByInsurer && !isJepausal(transportDevice1, insurerId)) {
                        transportDevice1 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice2, insurerId)) {
                        transportDevice2 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice3, insurerId)) {
                        transportDevice3 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice4, insurerId)) {
                        transportDevice4 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice5, insurerId)) {
                        transportDevice5 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice6, insurerId)) {
                        transportDevice6 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice7, insurerId)) {
                        transportDevice7 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice8, insurerId)) {
                        transportDevice8 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice9, insurerId)) {
                        transportDevice9 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice10, insurerId)) {
                        transportDevice10 = null;
                    }

                    // Without filterByInsurer every matching transport is written, even one with
                    // no codes at all; in strict mode that case is reported later as a transport
                    // without procedures.
                    if ((!filterByInsurer || transportDevice1 != null || transportDevice2 != null || transportDevice3 != null ||
                         transportDevice4 != null || transportDevice5 != null || transportDevice6 != null || transportDevice7 != null ||
                         transportDevice8 != null || transportDevice9 != null || transportDevice10 != null)) {
                        double price1 = 0.0D;
                        double price2 = 0.0D;
                        double price3 = 0.0D;
                        double price4 = 0.0D;
                        double price5 = 0.0D;
                        double price6 = 0.0D;
                        double price7 = 0.0D;
                        double price8 = 0.0D;
                        double price9 = 0.0D;
                        double price10 = 0.0D;
                        double distance1 = rows.getDouble("VZDALENOST");
                        // roundToInt is applied to the distance. Adding 0.5 and truncating to int
                        // later gives the unit count; for example, 12.6 becomes 13.
                        double distanceFraction1 = roundToInt(distance1);
                        if (transportDevice1 == null) {
                            transportDevice1 = "";
                        }

                        double distance2 = rows.getDouble("VZDALENOST2");
                        double distanceFraction2 = roundToInt(distance2);
                        if (transportDevice2 == null) {
                            transportDevice2 = "";
                        }

                        double distance3 = rows.getDouble("VZDALENOST3");
                        double distanceFraction3 = roundToInt(distance3);
                        if (transportDevice3 == null) {
                            transportDevice3 = "";
                        }

                        double distance4 = rows.getDouble("VZDALENOST4");
                        double distanceFraction4 = roundToInt(distance4);
                        if (transportDevice4 == null) {
                            transportDevice4 = "";
                        }

                        double distance5 = rows.getDouble("VZDALENOST5");
                        double distanceFraction5 = roundToInt(distance5);
                        if (transportDevice5 == null) {
                            transportDevice5 = "";
                        }

                        double distance6 = rows.getDouble("VZDALENOST6");
                        double distanceFraction6 = roundToInt(distance6);
                        if (transportDevice6 == null) {
                            transportDevice6 = "";
                        }

                        double distance7 = rows.getDouble("VZDALENOST7");
                        double distanceFraction7 = roundToInt(distance7);
                        if (transportDevice7 == null) {
                            transportDevice7 = "";
                        }

                        double distance8 = rows.getDouble("VZDALENOST8");
                        double distanceFraction8 = roundToInt(distance8);
                        if (transportDevice8 == null) {
                            transportDevice8 = "";
                        }

                        double distance9 = rows.getDouble("VZDALENOST9");
                        double distanceFraction9 = roundToInt(distance9);
                        if (transportDevice9 == null) {
                            transportDevice9 = "";
                        }

                        double distance10 = rows.getDouble("VZDALENOST10");
                        double distanceFraction10 = roundToInt(distance10);
                        if (transportDevice10 == null) {
                            transportDevice10 = "";
                        }

                        // The same length rules are applied again when the lines are written
                        // below; keep both in step or the header total and the lines will differ.
                        if ((allowOverride && transportDevice1.length() <= 2 || includeLongCodes && transportDevice1.length() > 2) && transportDevice1.length() > 0) {
                            // This is the price of the whole code for all its units at once. The
                            // split lines below are priced separately, and their sum is checked
                            // against this value.
                            price1 = getProcedurePrice(transportDevice1, (int) (distanceFraction1 + 0.5), rows, insurerId);
                            reportPoints += price1;
                        }

                        if ((allowOverride && transportDevice2.length() <= 2 || includeLongCodes && transportDevice2.length() > 2) && transportDevice2.length() > 0) {
                            price2 = getProcedurePrice(transportDevice2, (int) (distanceFraction2 + 0.5), rows, insurerId);
                            reportPoints += price2;
                        }

                        if ((allowOverride && transportDevice3.length() <= 2 || includeLongCodes && transportDevice3.length() > 2) && transportDevice3.length() > 0) {
                            price3 = getProcedurePrice(transportDevice3, (int) (distanceFraction3 + 0.5), rows, insurerId);
                            reportPoints += price3;
                        }

                        if ((allowOverride && transportDevice4.length() <= 2 || includeLongCodes && transportDevice4.length() > 2) && transportDevice4.length() > 0) {
                            price4 = getProcedurePrice(transportDevice4, (int) (distanceFraction4 + 0.5), rows, insurerId);
                            reportPoints += price4;
                        }

                        if ((allowOverride && transportDevice5.length() <= 2 || includeLongCodes && transportDevice5.length() > 2) && transportDevice5.length() > 0) {
                            price5 = getProcedurePrice(transportDevice5, (int) (distanceFraction5 + 0.5), rows, insurerId);
                            reportPoints += price5;
                        }

                        if ((allowOverride && transportDevice6.length() <= 2 || includeLongCodes && transportDevice6.length() > 2) && transportDevice6.length() > 0) {
                            price6 = getProcedurePrice(transportDevice6, (int) (distanceFraction6 + 0.5), rows, insurerId);
                            reportPoints += price6;
                        }

                        if ((allowOverride && transportDevice7.length() <= 2 || includeLongCodes && transportDevice7.length() > 2) && transportDevice7.length() > 0) {
                            price7 = getProcedurePrice(transportDevice7, (int) (distanceFraction7 + 0.5), rows, insurerId);
                            reportPoints += price7;
                        }

                        if ((allowOverride && transportDevice8.length() <= 2 || includeLongCodes && transportDevice8.length() > 2) && transportDevice8.length() > 0) {
                            price8 = getProcedurePrice(transportDevice8, (int) (distanceFraction8 + 0.5), rows, insurerId);
                            reportPoints += price8;
                        }

                        if ((allowOverride && transportDevice9.length() <= 2 || includeLongCodes && transportDevice9.length() > 2) && transportDevice9.length() > 0) {
                            price9 = getProcedurePrice(transportDevice9, (int) (distanceFraction9 + 0.5), rows, insurerId);
                            reportPoints += price9;
                        }

                        if ((allowOverride && transportDevice10.length() <= 2 || includeLongCodes && transportDevice10.length() > 2) && transportDevice10.length() > 0) {
                            price10 = getProcedurePrice(transportDevice10, (int) (distanceFraction10 + 0.5), rows, insurerId);
                            reportPoints += price10;
                        }

                        // Each price is rounded on its own before the sum is taken. For example,
                        // 10.4 + 10.4 gives 20, while rounding the sum would give 21.
                        int pointTotal = (int) (price1 + 0.5) + (int) (price2 + 0.5) + (int) (price3 + 0.5) + (int) (price4 + 0.5) +
                                         (int) (price5 + 0.5) + (int) (price6 + 0.5) + (int) (price7 + 0.5) + (int) (price8 + 0.5) +
                                         (int) (price9 + 0.5) + (int) (price10 + 0.5);
                        // The amount is built from the unrounded prices after each one passes
                        // through applyPriceMultiplier, so it can differ from pointTotal scaled.
                        double recordAmount = 0.0D + applyPriceMultiplier(transportDevice1, price1)
                                + applyPriceMultiplier(transportDevice2, price2)
                                + applyPriceMultiplier(transportDevice3, price3)
                                + applyPriceMultiplier(transportDevice4, price4)
                                + applyPriceMultiplier(transportDevice5, price5)
                                + applyPriceMultiplier(transportDevice6, price6)
                                + applyPriceMultiplier(transportDevice7, price7)
                                + applyPriceMultiplier(transportDevice8, price8)
                                + applyPriceMultiplier(transportDevice9, price9)
                                + applyPriceMultiplier(transportDevice10, price10);
                        totalPoints += recordAmount;
                        // The header line begins here. The field widths that follow are fixed, and
                        // the receiving format depends on them.
                        report.write(new byte[]{87});
                        writeField(report, rows.getString(useIdColumn ? "ID" : "TRANSPORT_ID"), 7);
                        report.write(new byte[]{48});
                        report.write(new byte[]{48});
                        // The record number restarts at 1 in each batch and is written as three
                        // characters, so it cannot go above 999; the batch limit below keeps it
                        // there.
                        ++recordCount;
                        writeField(report, String.valueOf(recordCount), 3);
                        writeField(report, rows.getString("POJISTOVNA_ID"), 3);
                        report.write(new byte[]{49});
                        writeField(report, rows.getString("ICP_FIRMY"), 8);
                        writeField(report, rows.getString("VARSYMBOL"), 6);
                        writeField(report, rows.getString("ODBORNOST"), 3);

                        try {
                            if (rows.getString("ODBORNOST") == null && strict) {
                                throw new Exception("Odbornost pracoviště není zadána (číslo dokladu: " +
                                                    rows.getString("TRANSPORT_ID") + ").");
                            }

                            // Looks the code up in specialtyCodes; an unknown or null code is an
                            // error only in strict mode.
                            if (this.specialtyCodes.get(rows.getString("ODBORNOST")) == null && strict) {
                                throw new Exception("Odbornost pracoviště '" + rows.getString("ODBORNOST") +
                                                    "' není v číselníku odborností (číslo dokladu: " +
                                                    rows.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception error) {
                            appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                            ++errorCount;
                        }

                        String patientId = rows.getString("RC");
                        // The birth number is written padded with spaces. If RC is null, the
                        // length check on the next line throws and ends the run.
                        writeField(report, patientId, 10, (byte) 32, true);
                        // An empty birth number skips validation. The surname and first-name
                        // checks below then require names instead.
                        if (patientId.length() > 0) {
                            try {
                                Sanitka.checkRC(patientId, rows.getInt("CIZINEC"));
                            } catch (Exception error) {
                                String errorMessage = error.getMessage();

                                try {
                                    // Drops the last character of the checker's message, so that
                                    // the record details can be added with their own closing full
                                    // stop. An empty or null message is left unchanged.
                                    errorMessage = errorMessage.substring(0, errorMessage.length() - 1);
                                } catch (Exception ignore) {
                                }

                                errorMessage = errorMessage + " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ", RČ: " + patientId + ").";
                                // A message containing "u cizince" at any index above 0 is only a
                                // warning and is logged even when strict is false. Any other
                                // message is an error in strict mode only.
                                if (errorMessage.indexOf("u cizince") > 0) {
                                    appendLog("        varování: ".toUpperCase() + errorMessage + "\r\n");
                                    ++warningCount;
                                } else {
                                    try {
                                        if (strict) {
                                            throw new Exception(errorMessage);
                                        }
                                    } catch (Exception ex) {
                                        appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                                        ++errorCount;
                                    }
                                }
                            }
                        }

                        String diagnosisCode = rows.getString("DIAGNOZA");
                        writeField(report, diagnosisCode, 5, (byte) 32, true);

                        try {
                            if (AppContext.DiagnosisCatalog.get(diagnosisCode) == null && strict) {
                                throw new Exception("Diagnóza '" + diagnosisCode + "' není v číselníku diagnóz (" + "číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception error) {
                            appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                            ++errorCount;
                        }

                        warnShortDiagnosis(diagnosisCode, rows.getString("TRANSPORT_ID"));
                        writeField(report, amountFormat.format(recordAmount), 10);
                        writeField(report, String.valueOf(pointTotal), 7);
                        // Spaces are removed and the text is upper-cased, then cut to 7
                        // characters. For example, "1ab 2345" becomes "1AB2345". A missing vehicle
                        // is logged as an error whether or not strict is set.
                        String vehicle = StringUtils.replaceAll2(rows.getString("SPZ"), " ", "").toUpperCase();
                        if (vehicle.length() > 7) {
                            vehicle = vehicle.substring(0, 7);
                        }

                        if (vehicle.isEmpty()) {
                            appendLog("        CHYBA: ".toUpperCase() + "Vozidlo není zadáno (číslo dokladu: " +
                                      rows.getString("TRANSPORT_ID") + ").\r\n");
                            ++errorCount;
                        }

                        writeField(report, vehicle, 7);
                        writeField(report, this.dateFormat.format(rows.getDate("DNE")), 8);

                        try {
                            if (rows.getString("ODJEZD") == null && strict) {
                                throw new Exception("Není zadán čas začátku zásahu (číslo dokladu: " +
                                                    rows.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception error) {
                            appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                            ++errorCount;
                        }

                        // Read as a date and formatted HHmm. The null check above only logs, so
                        // formatting a missing time is left to the result set and the formatter.
                        writeField(report, this.timeFormat.format(rows.getDate("ODJEZD")), 4);
                        String arrivalTime = rows.getString("PRIJEZD");
                        // A missing arrival time writes four spaces in place of the time, and in
                        // strict mode it logs an error.
                        if (arrivalTime == null) {
                            try {
                                if (strict) {
                                    throw new Exception("Není zadán čas začátku zásahu (číslo dokladu: " +
                                                        rows.getString("TRANSPORT_ID") + ").");
                                }
                            } catch (Exception error) {
                                appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                ++errorCount;
                            }

                            arrivalTime = "";
                        } else {
                            arrivalTime = this.timeFormat.format(rows.getDate("PRIJEZD"));
                        }

                        writeField(report, arrivalTime, 4);
                        String surname = rows.getString("PRIJMENI");
                        // The surname is cut to the width of its field before writing. A null
                        // surname throws here.
                        if (surname.length() > 25) {
                            surname = surname.substring(0, 25);
                        }

                        try {
                            if (patientId.isEmpty() && surname.isEmpty() && strict) {
                                throw new Exception("Příjmení pojištěnce není zadáno (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception error) {
                            appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                            ++errorCount;
                        }

                        writeField(report, surname, 25);
                        String firstName = rows.getString("JMENO");
                        if (firstName.length() > 20) {
                            firstName = firstName.substring(0, 20);
                        }

                        try {
                            if (patientId.isEmpty() && firstName.isEmpty() && strict) {
                                throw new Exception("Jméno pojištěnce není zadáno (číslo dokladu: " +
                                                    rows.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception error) {
                            appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                            ++errorCount;
                        }

                        writeField(report, firstName, 20);
                        // Two trailing spaces and CRLF close the header line; each detail line
                        // also ends with CRLF.
                        report.write(new byte[]{32});
                        report.write(new byte[]{32});
                        report.write(new byte[]{13, 10});
                        // Counts the detail lines written, not the codes. A long code split into
                        // several lines adds one per line, so the limit of 10 checked below can be
                        // passed with fewer codes.
                        int detailCount = 0;
                        Properties recordCodes = new Properties();
                        boolean emptyVisits = true;

                        // Five-digit codes are written in lines of at most 9 units each
                        procedure1: {
                            if (transportDevice1.length() > 0) {
                                String parameterName = transportDevice1;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                // With prefixWithCode the device summaries are keyed per device
                                // and code, such as "ABC\79205"; otherwise they are keyed per
                                // device only.
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure1;
                                    }

                                    isChargeLoop = true;

                                    // Pads to five characters, so "123" becomes "00123". The
                                    // padded code is the key used in the summaries and in
                                    // recordCodes.
                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure1;
                                }

                                do {
                                    double units = distanceFraction1;
                                    double distance = distance1;
                                    // Only long codes are capped at 9 per line; a short code is
                                    // written in one line whatever its count.
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    // The loop stops when the remainder is at or below 1e-7. This
                                    // tolerance absorbs floating-point residue left after repeated
                                    // subtraction.
                                    distanceFraction1 -= units;
                                    // The price is requested for the units on this line, so the
                                    // sum of the line prices can differ from the price of the
                                    // whole code. The check after the loop compares the two.
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    // Before July 2018 the price field is 5 characters wide; from
                                    // July 2018 it is 7. Either way the line ends with one space
                                    // and CRLF.
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    // For this code the units go into the options map instead of
                                    // the point summaries, and zero units are recorded below. The
                                    // price and amount summaries still get the full value.
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    // For this code the units are dropped from every point
                                    // summary, but the line and the price summaries still include
                                    // them.
                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    // The per-day point summary counts units of short codes only,
                                    // while the per-day price and amount summaries include every
                                    // code.
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction1 <= 1.0E-7D));

                                // recordCodes holds each code once per transport, so codeLog
                                // counts transports that use a code, while codeCount counts
                                // occurrences.
                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (parameterName.length() <= 2) {
                                    // The first short code of the transport decides the key used
                                    // in terminalCodeCount; later blocks assign it only while it
                                    // is still null.
                                    terminalCode = keyName;
                                }

                                try {
                                    // Both values are rounded before comparing. A mismatch is
                                    // logged whether or not strict is set, and the lines are still
                                    // written.
                                    if ((int) (price1 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                // The check uses the raw distance, not the rounded units, so 0.4
                                // passes here even though it is written as 0 units.
                                if (distance1 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure2: {
                            if (transportDevice2.length() > 0) {
                                String parameterName = transportDevice2;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure2;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure2;
                                }

                                do {
                                    double units = distanceFraction2;
                                    double distance = distance2;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction2 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction2 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price2 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance2 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure3: {
                            if (transportDevice3.length() > 0) {
                                String parameterName = transportDevice3;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure3;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure3;
                                }

                                do {
                                    double units = distanceFraction3;
                                    double distance = distance3;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction3 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction3 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price3 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance3 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure4: {
                            if (transportDevice4.length() > 0) {
                                String parameterName = transportDevice4;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure4;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure4;
                                }

                                do {
                                    double units = distanceFraction4;
                                    double distance = distance4;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction4 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction4 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price4 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance4 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure5: {
                            if (transportDevice5.length() > 0) {
                                String parameterName = transportDevice5;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure5;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure5;
                                }

                                do {
                                    double units = distanceFraction5;
                                    double distance = distance5;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction5 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction5 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price5 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance5 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure6: {
                            if (transportDevice6.length() > 0) {
                                String parameterName = transportDevice6;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure6;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure6;
                                }

                                do {
                                    double units = distanceFraction6;
                                    double distance = distance6;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction6 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction6 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price6 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance6 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure7: {
                            if (transportDevice7.length() > 0) {
                                String parameterName = transportDevice7;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure7;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure7;
                                }

                                do {
                                    double units = distanceFraction7;
                                    double distance = distance7;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction7 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction7 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price7 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance7 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure8: {
                            if (transportDevice8.length() > 0) {
                                String parameterName = transportDevice8;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure8;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure8;
                                }

                                do {
                                    double units = distanceFraction8;
                                    double distance = distance8;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction8 -= units;
                                    double price = getProcedurePrice(transportDevice8, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction8 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price8 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance8 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure9: {
                            if (transportDevice9.length() > 0) {
                                String parameterName = transportDevice9;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure9;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure9;
                                }

                                do {
                                    double units = distanceFraction9;
                                    double distance = distance9;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction9 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction9 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price9 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance9 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure10: {
                            if (transportDevice10.length() > 0) {
                                String parameterName = transportDevice10;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure10;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure10;
                                }

                                do {
                                    double units = distanceFraction10;
                                    double distance = distance10;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction10 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction10 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price10 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance10 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        // Each distinct code of this transport adds one to codeLog.
                        Object[] codes = recordCodes.keySet().toArray();
                        for (int i = 0; i < codes.length; ++i) {
                            addAmount(codeLog, (String) codes[i], 1.0D);
                        }

                        // A transport with no short code is counted under the plain device key.
                        addAmount(terminalCodeCount, terminalCode != null ? terminalCode : deviceCode, 1.0D);
                        addAmount(dayCount, transportDay, 1.0D);

                        try {
                            if (emptyVisits && strict) {
                                throw new Exception("Doklad neobsahuje žádný výkon (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                            }

                            // Counts lines after splitting, so one long code with 100 units (12
                            // lines) is enough to go over 10.
                            if (detailCount > 10 && strict) {
                                throw new Exception("Doklad obsahuje více než 10 výkonů (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception error) {
                            appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                            ++errorCount;
                        }

                        // Each non-empty NAHRADA column writes one extra line. Only the first
                        // character fits its one-character field. A null value throws and ends the
                        // run.
                        if (rows.getString("NAHRADA1").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA1"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA2").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA2"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA3").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA3"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA4").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA4"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA5").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA5"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA6").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA6"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA7").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA7"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA8").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA8"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA9").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA9"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        // Each additional diagnosis writes its own line after the replacement
                        // lines and is checked like the main diagnosis. In strict mode an unknown
                        // code skips the short-diagnosis warning for that line.
                        if (rows.getString("DIAGNOZA_2").length() > 0) {
                            report.write(new byte[]{71});
                            String additionalDiagnosis = rows.getString("DIAGNOZA_2");
                            writeField(report, additionalDiagnosis, 5, (byte) 32, true);

                            try {
                                if (AppContext.DiagnosisCatalog.get(additionalDiagnosis) == null && strict) {
                                    throw new Exception("Diagnóza '" + additionalDiagnosis + "' není v číselníku diagnóz (" +
                                                        "číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                                }

                                warnShortDiagnosis(additionalDiagnosis, rows.getString("TRANSPORT_ID"));
                            } catch (Exception error) {
                                appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                ++errorCount;
                            }

                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("DIAGNOZA_3").length() > 0) {
                            report.write(new byte[]{71});
                            String additionalDiagnosis = rows.getString("DIAGNOZA_3");
                            writeField(report, additionalDiagnosis, 5, (byte) 32, true);

                            try {
                                if (AppContext.DiagnosisCatalog.get(additionalDiagnosis) == null && strict) {
                                    throw new Exception("Diagnóza '" + additionalDiagnosis + "' není v číselníku diagnóz (" +
                                                        "číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                                }

                                warnShortDiagnosis(additionalDiagnosis, rows.getString("TRANSPORT_ID"));
                            } catch (Exception error) {
                                appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                ++errorCount;
                            }

                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("DIAGNOZA_4").length() > 0) {
                            report.write(new byte[]{71});
                            String additionalDiagnosis = rows.getString("DIAGNOZA_4");
                            writeField(report, additionalDiagnosis, 5, (byte) 32, true);

                            try {
                                if (AppContext.DiagnosisCatalog.get(additionalDiagnosis) == null && strict) {
                                    throw new Exception("Diagnóza '" + additionalDiagnosis + "' není v číselníku diagnóz (" +
                                                        "číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                                }

                                warnShortDiagnosis(additionalDiagnosis, rows.getString("TRANSPORT_ID"));
                            } catch (Exception error) {
                                appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                ++errorCount;
                            }

                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("DIAGNOZA_5").length() > 0) {
                            report.write(new byte[]{71});
                            String additionalDiagnosis = rows.getString("DIAGNOZA_5");
                            writeField(report, additionalDiagnosis, 5, (byte) 32, true);

                            try {
                                if (AppContext.DiagnosisCatalog.get(additionalDiagnosis) == null && strict) {
                                    throw new Exception("Diagnóza '" + additionalDiagnosis + "' není v číselníku diagnóz (" +
                                                        "číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                                }

                                warnShortDiagnosis(additionalDiagnosis, rows.getString("TRANSPORT_ID"));
                            } catch (Exception error) {
                                appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                ++errorCount;
                            }

                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        // Each non-empty ZumKod column writes one line with its category, code,
                        // quantity and price. The quantity uses amountFormat2 and the price uses
                        // amountFormat.
                        if (rows.getString("ZumKod1").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk1"), 1);
                            writeField(report, rows.getString("ZumKod1"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi1")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena1")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod2").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk2"), 1);
                            writeField(report, rows.getString("ZumKod2"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi2")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena2")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod3").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk3"), 1);
                            writeField(report, rows.getString("ZumKod3"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi3")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena3")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod4").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk4"), 1);
                            writeField(report, rows.getString("ZumKod4"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi4")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena4")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod5").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk5"), 1);
                            writeField(report, rows.getString("ZumKod5"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi5")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena5")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod6").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk6"), 1);
                            writeField(report, rows.getString("ZumKod6"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi6")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena6")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod7").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk7"), 1);
                            writeField(report, rows.getString("ZumKod7"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi7")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena7")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod8").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk8"), 1);
                            writeField(report, rows.getString("ZumKod8"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi8")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena8")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        // The batch is saved as soon as it reaches 999 records, so the
                        // three-character record number never overflows. All per-batch totals and
                        // summaries start fresh for the next record.
                        if (recordCount >= 999) {
                            double batchAmount = saveRecord(productId, ++batchCount, insurerId, categoryCode, europeanCitizen, recordCount, pointCompensation, reportPoints,
                                                     report.toByteArray(), codeLog, codeCount, codePoints, codeValue, codeAmount,
                                                     terminalCodeCount, deviceCount, devicePoints, deviceValue, deviceAmount,
                                                     dayCount, dayCodeCount, dayPoints, dayValue, dayAmount, Double.valueOf(totalPoints));
                            // The total fields grow across batches and across calls.
                            totalAmount += batchAmount;
                            grandTotal += totalPoints;
                            report = new ByteArrayOutputStream();
                            recordCount = 0;
                            pointCompensation = 0;
                            reportPoints = 0.0;
                            totalPoints = 0.0;
                            codeLog = new Properties();
                            codeCount = new Properties();
                            codePoints = new Properties();
                            codeValue = new Properties();
                            codeAmount = new Properties();
                            terminalCodeCount = new Properties();
                            deviceCount = new Properties();
                            devicePoints = new Properties();
                            deviceValue = new Properties();
                            deviceAmount = new Properties();
                            dayCount = new Properties();
                            dayCodeCount = new Properties();
                            dayPoints = new Properties();
                            dayValue = new Properties();
                            dayAmount = new Properties();
                        }

                        if (breakAfterBatch && recordCount >= 3) {
                            break;
                        }
                    }
                }
            }

            // Saves the last partial batch. When no transport matched, nothing is saved and
            // batchCount does not change.
            if (recordCount > 0) {
                double batchAmount = saveRecord(productId, ++batchCount, insurerId, categoryCode, europeanCitizen, recordCount, pointCompensation, reportPoints,
                                         report.toByteArray(), codeLog, codeCount, codePoints, codeValue, codeAmount,
                                         terminalCodeCount, deviceCount, devicePoints, deviceValue, deviceAmount,
                                         dayCount, dayCodeCount, dayPoints, dayValue, dayAmount, Double.valueOf(totalPoints));
                totalAmount += batchAmount;
                grandTotal += totalPoints;
            }
        } catch (Throwable error) {
            // Every checked exception, including SQLException and IOException, leaves through
            // rethrow, so callers do not declare them.
            throw rethrow(error);
        }
    }
}
