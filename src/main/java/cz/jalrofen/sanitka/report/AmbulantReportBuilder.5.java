package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;
import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Properties;

/** Builds billing batches of ambulatory transport records for health insurers. */
public final class AmbulantReportBuilder {
    /** When true, the summary key is the ICP followed by a backslash and the procedure code. */
    public boolean useAltCode = false;
    public boolean prefixWithCode = false;
    public boolean useIcpCode = false;
    public boolean useSpz = false;
    public boolean useCompanyIcp = false;
    public boolean useNsCode = false;
    public boolean clearKeyValue = false;

    // When true, reading stops once the current batch holds three records
    private boolean breakAfterBatch = true;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("d");
    static private DecimalFormat amountFormat;
    private double totalAmount = 0;
    private double grandTotal = 0;
    int batchCount = 0;
    private int warningCount = 0;
    private int errorCount = 0;
    private double healthPointPrice = 0;
    private int currentTransportId = -1;
    int year;
    int month;

    private void writeRecords(boolean checkDiagnosis, int reportType, String insurerCode, boolean foreigner, ResultSet rs) {
        try {
            if (foreigner)
                appendLog("    Generuji ambulantní výkony pro cizince EU ...\r\n");
            else
                appendLog("    Generuji ambulantní výkony ...\r\n");
            double amount;
            // This local total covers the current batch only. The field of the same name
            // accumulates the fees returned by saveRecord across batches.
            double totalAmount = 0;
            // Every batch is saved with this fixed closing ICP value.
            String closingIcp = "98";
            int headerCount = 0;
            int serviceCount = 0;
            // Validity is checked once per call, not once per record.
            boolean validForPeriod = isValidForPeriod(insurerCode);
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            Properties sumCodes = new Properties();
            Properties sumCodesRC = new Properties();
            Properties sumCodesICP = new Properties();
            Properties sumCodesPrices = new Properties();
            Properties sumCodesPoints = new Properties();
            Properties sumSlash = new Properties();
            Properties sumSlashRC = new Properties();
            Properties sumSlashICP = new Properties();
            Properties sumSlashPrices = new Properties();
            Properties sumSlashPoints = new Properties();
            Properties sumDays = new Properties();
            Properties sumDaysRC = new Properties();
            Properties sumDaysICP = new Properties();
            Properties sumDaysPrices = new Properties();
            Properties sumDaysPoints = new Properties();
            String procedureCode = "09527"; // fixed procedure code
            String day;
            String icpCode;
            String key;
            int lastTransportId = -1;
            while (rs.next()) {
                currentTransportId = rs.getInt("TRANSPORT_ID");
                // Only the first row of each TRANSPORT_ID is processed. Later rows with the same
                // id are skipped, so duplicates are dropped only when they come next to each other
                // in the result set.
                if (lastTransportId != currentTransportId) {
                    lastTransportId = currentTransportId;
                    boolean matchesInsurer = false;
                    // Suffixes are "" for the first patient and "2" to "7" for the others, the
                    // same set the loop below builds.
                    for (int i = 0; i < 7; ++i) {
                        String suffix = i > 0 ? String.valueOf(i + 1) : "";
                        // The transport is taken if any of the seven patients has this insurer and
                        // the same foreigner status (CIZINEC 4) as requested.
                        if ((key = rs.getString("POJISTOVNA_ID" + suffix)) != null
                            && key.equals(insurerCode)
                            && foreigner == (rs.getInt("CIZINEC" + suffix) == 4) // determines whether patient fulfills filter condition
                            )
                            matchesInsurer = true;
                    }
                    // Check that patient satisfies filter conditions
                    if (matchesInsurer) {
                        // Check insurer validity
                        if (!validForPeriod)
                            try {
                                // This is thrown only to be logged. The record is still written,
                                // and the error is counted.
                                throw new Exception("Pojišťovna " + insurerCode + " není v platnosti (číslo dokladu: "
                                                    + rs.getString("TRANSPORT_ID") + ").");
                            }
                            catch (Exception e) {
                                appendLog("        CHYBA: " + e.getMessage() + "\r\n");
                                errorCount++;
                            }
                        // Get date
                        day = dayFormat.format(rs.getDate("DNE"));
                        icpCode = null;
                        try {
                            // The source column is chosen in this order of priority: SPZ, then
                            // ICP_FIRMY, then ICP or RIDIC.
                            String fieldName = useIcpCode ? "ICP" : "RIDIC";
                            if ( useCompanyIcp )
                                fieldName = "ICP_FIRMY";
                            if ( useSpz )
                                fieldName = "SPZ";
                            icpCode = rs.getString(fieldName);
                        } catch (Exception ignored) { ; }
                        // clearKeyValue blanks the value, but useNsCode is applied after it and
                        // wins when both are set.
                        if ( clearKeyValue )
                            icpCode = "";
                        if ( useNsCode )
                            icpCode = rs.getString("NS");
                        // Icp unavailable – use empty string
                        if (icpCode == null)
                            icpCode = "";
                        String[] indices = new String[] { "", "", "", "", "", "", ""};
                        String[] rcNumbers = new String[] { "", "", "", "", "", "", ""};
                        int seqNo = 1;
                        String suffix;
                        // Collect column suffixes and RCs of the patients matching the insurer
                        for (int i = 1; i <= 7; ++i) {
                            // The scan stops at the first empty insurer column, so later patients
                            // are not looked at.
                            suffix = i > 1 ? String.valueOf(i) : "";
                            if ((rs.getString("POJISTOVNA_ID" + suffix)) == null
                                    || rs.getString("POJISTOVNA_ID" + suffix).isEmpty())
                                // No other patients on this record
                                break;
                            if (rs.getString("POJISTOVNA_ID" + suffix).equals(insurerCode)
                                    && foreigner == (rs.getInt("CIZINEC" + suffix) == 4)) {
                                // seqNo counts matching patients only, so matches are stored in
                                // slots 0, 1, 2 and so on, without gaps.
                                switch (seqNo) {
                                case 1:
                                    // Get index of first relevant record
                                    indices[0] = suffix;
                                    // Set corresponding RC
                                    rcNumbers[0] = rs.getString("RC" + indices[0]);
                                    break;
                                case 2:
                                    indices[1] = suffix;
                                    rcNumbers[1] = rs.getString("RC" + indices[1]);
                                    break;
                                case 3:
                                    indices[2] = suffix;
                                    rcNumbers[2] = rs.getString("RC" + indices[2]);
                                    break;
                                case 4:
                                    indices[3] = suffix;
                                    rcNumbers[3] = rs.getString("RC" + indices[3]);
                                    break;
                                case 5:
                                    indices[4] = suffix;
                                    rcNumbers[4] = rs.getString("RC" + indices[4]);
                                    break;
                                case 6:
                                    indices[5] = suffix;
                                    rcNumbers[5] = rs.getString("RC" + indices[5]);
                                    break;
                                case 7:
                                    indices[6] = suffix;
                                    rcNumbers[6] = rs.getString("RC" + indices[6]);
                                    break;
                                }
                                seqNo++;
                            }
                        }
                        // Remove all non-contiguous, i.e. invalid, RCs
                        if (rcNumbers[1].length() == 0)
                            rcNumbers[6] = rcNumbers[5] = rcNumbers[4] = rcNumbers[3] = rcNumbers[2] = "";
                        else if (rcNumbers[2].length() == 0)
                            rcNumbers[6] = rcNumbers[5] = rcNumbers[4] = rcNumbers[3] = "";
                        else if (rcNumbers[3].length() == 0)
                            rcNumbers[6] = rcNumbers[5] = rcNumbers[4] = "";
                        else if (rcNumbers[4].length() == 0)
                            rcNumbers[6] = rcNumbers[5] = "";
                        else if (rcNumbers[5].length() == 0)
                            rcNumbers[6] = "";
                        // With useAltCode, ICP "12345678" gives the key "12345678\09527".
                        // Otherwise the key is the ICP alone, which may be empty.
                        key = useAltCode ? (icpCode + "\\" + procedureCode ) : icpCode;
                        // Write one record per matching patient
                        for (int ri = 0; ri <= 6; ++ri) {
                            if (rcNumbers[ri].length() > 0) {
                                serviceCount += 1;
                                amount = getProcedurePrice(procedureCode, 1, rs, insurerCode);
                                totalAmount += amount;
                                byteOut.write(new byte[] {'A'}); // data record
                                writeField(byteOut, rs.getString("KORONER_ID"), 7);
                                byteOut.write(new byte[] {'0'});
                                byteOut.write(new byte[] {'0'});
                                // The sequence number restarts at 1 in every batch and is written
                                // into a 3-character field.
                                writeField(byteOut, String.valueOf(++headerCount), 3); // Sequence number within the batch
                                writeField(byteOut, insurerCode, 3); // Patient insurer
                                byteOut.write(new byte[] {'1'}); // always 1
                                writeField(byteOut, rs.getString("ICP_FIRMY"), 8); // ICP of the company
                                writeField(byteOut, rs.getString("VARSYMBOL"), 6); // Variable symbol
                                writeField(byteOut, rs.getString("ODBORNOST"), 3); // Field of health care
                                writeField(byteOut, rs.getString("RC" + indices[ri]), 10, (byte)' ', true); // RC of treated person
                                try {
                                    Sanitka.checkRC(rs.getString("RC" + indices[ri]), rs.getInt("CIZINEC" + indices[ri]));
                                }
                                catch (Exception e) {
                                    String msgs = e.getMessage();
                                    // The last character of the message, usually its closing
                                    // period, is dropped so the document number and RC can be
                                    // appended. A failing substring leaves the message unchanged.
                                    try { msgs = msgs.substring(0, msgs.length() - 1); } catch (Exception ex) {;}
                                    msgs += " (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ", RČ: " + rs.getString("RC" + indices[ri]) + ").";
                                    // Messages containing "u cizince" after their first character
                                    // are counted as warnings. All others are counted as errors.
                                    if (msgs.indexOf("u cizince") > 0) {
                                        appendLog( ("        varování: ").toUpperCase() + msgs + "\r\n");
                                        warningCount++;
                                    }
                                    else {
                                        appendLog("        CHYBA: " + msgs + "\r\n");
                                        errorCount++;
                                    }
                                }
                                // Diagnosis
                                String diagnosis = rs.getString("DIAGNOZA" + indices[ri]);
                                writeField(byteOut, diagnosis, 5, (byte)' ', true);
                                try {
                                    // An unknown diagnosis is reported only when checkDiagnosis is
                                    // set. The diagnosis is written either way.
                                    if (AppContext.DiagnosisCatalog.get(diagnosis) == null)
                                        if (checkDiagnosis)
                                            throw new Exception("Diagnóza '" + diagnosis
                                                                    + "' není v číselníku diagnóz (číslo dokladu: "
                                                                    + rs.getString("TRANSPORT_ID") + ").");
                                }
                                catch (Exception e) {
                                    appendLog("        CHYBA: " + e.getMessage() + "\r\n");
                                    errorCount++;
                                }
                                warnIfDiagnosisTooShort(diagnosis, rs.getString("TRANSPORT_ID"));
                                byteOut.write(new byte[] {' '});
                                writeField(byteOut, "", 8); // empty
                                writeField(byteOut, "0", 7); // always 0
                                writeField(byteOut, "", 10); // empty
                                // The amount written is points times healthPointPrice. For
                                // example, 100 points at 1.10 gives 110.
                                writeField(byteOut, amountFormat.format(amount * healthPointPrice), 10); // Amount
                                // Points are rounded half up to an integer. For example, 12.5
                                // becomes 13 and 12.49 becomes 12.
                                writeField(byteOut, String.valueOf((int)(amount + 0.5)), 7); // Number of points as integer
                                byteOut.write(new byte[] {' '});
                                // end of first data line
                                byteOut.write(new byte[] {13, 10}); // 2nd line:
                                byteOut.write(new byte[] {'V'}); // data record
                                writeField(byteOut, dateFormat.format(rs.getDate("ODJEZD" + indices[ri])), 8); // Date of record
                                writeField(byteOut, procedureCode, 5); // Procedure code - fixed value
                                writeField(byteOut, "1", 1); // Always 1
                                writeField(byteOut, " ", 3);
                                writeField(byteOut, "", 5, (byte)' ', true); // empty
                                // The layout depends on the report's year and month, not on the
                                // record date. July 2018 and later uses the 7-character count.
                                if (year > 2018 || (year == 2018 && month >= 7)) {
                                    // From July 2018 the count field has 7 characters
                                    writeField(byteOut, String.valueOf((int)(amount + 0.5)), 7);
                                    byteOut.write(new byte[] {' '});
                                }
                                else {
                                    // Until mid-2018 the count field had 5 characters
                                    writeField(byteOut, String.valueOf((int)(amount + 0.5)), 5); // Number of points;
                                    byteOut.write(new byte[] {' '}); // filler
                                }
                                byteOut.write(new byte[] {13, 10});
                                // The fifteen totals all use the same three keys (procedure code,
                                // key and day) and go into count, price and point maps. All of
                                // them must be reset together when a batch is saved.
                                addAmount(sumCodes, procedureCode, 1);
                                addAmount(sumSlash, key, 1);
                                addAmount(sumDays, day, 1);
                                addAmount(sumCodesRC, procedureCode, 1);
                                addAmount(sumSlashRC, key, 1);
                                addAmount(sumDaysRC, day, 1);
                                addAmount(sumCodesICP, procedureCode, 1);
                                addAmount(sumSlashICP, key, 1);
                                addAmount(sumDaysICP, day, 1);
                                addAmount(sumCodesPrices, procedureCode, amount);
                                addAmount(sumSlashPrices, key, amount);
                                addAmount(sumDaysPrices, day, amount);
                                addAmount(sumCodesPoints, procedureCode, amount * healthPointPrice);
                                addAmount(sumSlashPoints, key, amount * healthPointPrice);
                                addAmount(sumDaysPoints, day, amount * healthPointPrice);
                            }
                        }
                        // The limit is checked only after every patient of a transport has been
                        // written. A transport's records therefore always stay in one batch, and
                        // the batch is saved once the count reaches 999.
                        if (headerCount >= 999) {
                            // Batch is full: save it
                            double fee = saveRecord(reportType, ++batchCount, insurerCode, closingIcp, foreigner, headerCount,
                                                    serviceCount, totalAmount, byteOut.toByteArray(),
                                                    sumCodes, sumCodesRC, sumCodesICP, sumCodesPrices, sumCodesPoints,
                                                    sumSlash, sumSlashRC, sumSlashICP, sumSlashPrices, sumSlashPoints,
                                                    sumDays, sumDaysRC, sumDaysICP, sumDaysPrices, sumDaysPoints,
                                                    totalAmount * healthPointPrice);
                            // Initiate new batch
                            this.totalAmount += fee;
                            // grandTotal adds each batch's fee converted by healthPointPrice.
                            this.grandTotal += fee * healthPointPrice;
                            // A new stream and new maps are created rather than cleared, so the
                            // saved batch keeps the data it was given.
                            byteOut = new ByteArrayOutputStream();
                            headerCount = 0;
                            serviceCount = 0;
                            totalAmount = 0;
                            sumCodes = new Properties();
                            sumCodesRC = new Properties();
                            sumCodesICP = new Properties();
                            sumCodesPrices = new Properties();
                            sumCodesPoints = new Properties();
                            sumSlash = new Properties();
                            sumSlashRC = new Properties();
                            sumSlashICP = new Properties();
                            sumSlashPrices = new Properties();
                            sumSlashPoints = new Properties();
                            sumDays = new Properties();
                            sumDaysRC = new Properties();
                            sumDaysICP = new Properties();
                            sumDaysPrices = new Properties();
                            sumDaysPoints = new Properties();
                        }
                        // This break leaves the whole while loop, not just the current transport.
                        // The partial batch is then still saved by the final save after the loop.
                        if ( breakAfterBatch && headerCount >= 3 )
                            break; // stop after one small batch
                    }
                }
            }
            // Any records left over are saved as the last batch. A batch is never saved empty.
            if (headerCount > 0) {
                double fee = saveRecord(reportType, ++batchCount, insurerCode, closingIcp, foreigner, headerCount,
                                        serviceCount, totalAmount, byteOut.toByteArray(),
                                        sumCodes, sumCodesRC, sumCodesICP, sumCodesPrices, sumCodesPoints,
                                        sumSlash, sumSlashRC, sumSlashICP, sumSlashPrices, sumSlashPoints,
                                        sumDays, sumDaysRC, sumDaysICP, sumDaysPrices, sumDaysPoints,
                                        totalAmount * healthPointPrice);
                this.totalAmount += fee;
                this.grandTotal += fee * healthPointPrice;
            }
        }
        catch (Throwable t) {
            // Any failure, including SQL errors, is passed on to the caller. Batches already saved
            // stay saved.
            throw rethrow(t);
        }
    }
}
