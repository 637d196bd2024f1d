package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;
import cz.jalrofen.sanitka.Sanitka;
import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;

public final class AmbulantReportBuilder {
    public boolean useAltCode = false;
    public boolean prefixWithCode = false;
    public boolean useIcpCode = false;
    public boolean useSpz = false;
    public boolean useCompanyIcp = false;
    public boolean useNsCode = false;
    public boolean clearKeyValue = false;
    public boolean useIdColumn = false;
    private boolean breakAfterBatch = true;
    private double totalAmount;
    private double grandTotal;
    int batchCount = 0;
    private int warningCount = 0;
    private int errorCount = 0;
    private int currentTransportId = -1;
    private static java.text.DecimalFormat amountFormat;
    private java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("ddMMyyyy");
    private java.text.SimpleDateFormat dayFormat = new java.text.SimpleDateFormat("d");
    private java.util.Properties specialtyCodes = new java.util.Properties();

    // Writes the irregular-care records of one insurer; every 999 records the batch is saved and a new one begins.
    private void generateIrregular(boolean report2002, int typeCode, String insurerCode, boolean foreignReport, ResultSet rs) {
        try {
            if (foreignReport) {
                appendLog("    Generuji výkony nepravidelné péče pro cizince EU ...\r\n");
            } else {
                appendLog("    Generuji výkony nepravidelné péče ...\r\n");
            }

            String data = "05";
            int recordCount = 0;
            double totalCount = 0.0D;
            double totalAmount = 0.0D;
            int totalPoints = 0;
            boolean validPeriod = this.isValidForPeriod(insurerCode);
            int lastTransportId = -1;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            java.util.Properties firstRcData = new java.util.Properties();
            java.util.Properties rcData = new java.util.Properties();
            java.util.Properties rcDataDup = new java.util.Properties();
            java.util.Properties rcDataNum = new java.util.Properties();
            java.util.Properties rcDataKc = new java.util.Properties();
            java.util.Properties firstTransportData = new java.util.Properties();
            java.util.Properties transportData = new java.util.Properties();
            java.util.Properties transportDataDup = new java.util.Properties();
            java.util.Properties transportDataNum = new java.util.Properties();
            java.util.Properties transportDataKc = new java.util.Properties();
            java.util.Properties firstDayData = new java.util.Properties();
            java.util.Properties dayData = new java.util.Properties();
            java.util.Properties dayDataDup = new java.util.Properties();
            java.util.Properties dayDataNum = new java.util.Properties();
            java.util.Properties dayDataKc = new java.util.Properties();

            while (rs.next()) {
                this.currentTransportId = rs.getInt("TRANSPORT_ID");
                // Rows arrive one per transport, and only the first row of each TRANSPORT_ID is
                // processed; later rows with the same id are skipped, so the result set must be
                // ordered by TRANSPORT_ID.
                if (lastTransportId != this.currentTransportId) {
                    lastTransportId = this.currentTransportId;
                    boolean insurerMatch = false;

                    // Only index 0 runs, so only the POJISTOVNA_ID column is compared; raising the
                    // bound would also check POJISTOVNA_ID2 and onward.
                    for (int idx = 0; idx <= 0; ++idx) {
                        String pojistovnaId = "POJISTOVNA_ID" + (idx > 0 ? String.valueOf(idx + 1) : "");
                        String pojistovna;
                        if ((pojistovna = rs.getString(pojistovnaId)) != null && pojistovna.equals(insurerCode)) {
                            insurerMatch = true;
                        }
                    }

                    if (!insurerMatch) {
                        continue;
                    }

                    // An insurer outside its validity period is logged as an error and counted,
                    // but the record is still written.
                    if (!validPeriod) {
                        try {
                            throw new Exception("Pojišťovna " + insurerCode + " není v platnosti " + "(číslo dokladu: " + rs
                                    .getString("TRANSPORT_ID") + ").");
                        } catch (Exception ex) {
                            this.appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                            ++this.errorCount;
                        }
                    }

                    String dateKey = this.dayFormat.format(rs.getDate("DNE"));
                    String rc = null;

                    try {
                        // Later flags win: useSpz overrides useCompanyIcp, which overrides
                        // useIcpCode. clearKeyValue and then useNsCode can replace the value
                        // again, and a null result becomes an empty key.
                        String field = this.useIcpCode ? "ICP" : "RIDIC";
                        field = this.useCompanyIcp ? "ICP_FIRMY" : field;
                        field = this.useSpz ? "SPZ" : field;
                        rc = rs.getString(field);
                    } catch (Exception ignored) {
                    }

                    if (this.clearKeyValue) {
                        try {
                            rc = rs.getString("RC7");
                        } catch (Exception ex) {
                            rc = null;
                        }
                    }

                    rc = this.useNsCode ? rs.getString("NS") : rc;
                    if (rc == null) {
                        rc = "";
                    }

                    int count = 0;
                    // A transport holds at most 12 insured persons, in columns RC, RC2 … RC12.
                    // Accepted entries are packed from index 0, and count is how many were
                    // accepted.
                    String[] rcCodes = new String[12];
                    String[] vykonCodes = new String[12];
                    String[] diagnosisCodes = new String[12];
                    String[] KNCodes = new String[12];
                    String[] numbers = new String[12];

                    int idx;
                    for (idx = 0; idx < 12; ++idx) {
                        numbers[idx] = "";
                        KNCodes[idx] = "";
                        diagnosisCodes[idx] = "";
                        vykonCodes[idx] = "";
                        rcCodes[idx] = "";
                    }

                    for (idx = 0; idx < 12; ++idx) {
                        String suffix;
                        String insuredNumber;
                        if (!StringUtils.isEmpty(insuredNumber = rs.getString("RC" + (suffix = idx > 0
                                ? String.valueOf(idx + 1)
                                : "")))) {
                            PersonRecord pr = null;

                            try {
                                pr = (PersonRecord) AppContext.people.get(insuredNumber);
                            } catch (Exception ignored) {
                            }

                            // A person is placed in the foreign report only when citizenship is 4.
                            // Unknown people count as citizenship 0, so they always go to the
                            // domestic report.
                            if (foreignReport == ((pr != null ? pr.citizenship : 0) == 4)) {
                                vykonCodes[count] = rs.getString("KOD_DOPRAVY" + suffix);
                                // A missing transport code or diagnosis drops that person from the
                                // transport, and the error is counted.
                                if (StringUtils.isEmpty(vykonCodes[count])) {
                                    String message = "pro číslo pojištěnce " + insuredNumber + " není nastaven kód";
                                    message = message + " (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").";
                                    AppContext.logWarning("KOD_DOPRAVY warning: " + message);
                                    this.appendLog("        CHYBA: " + message + "\r\n");
                                    ++this.errorCount;
                                } else {
                                    // Codes of 3 or 4 characters are left-padded with zeros to 5,
                                    // so 123 becomes 00123. Codes of 1 or 2 characters, or longer
                                    // than 4, are left unchanged.
                                    while (vykonCodes[count].length() > 2 && vykonCodes[count].length() < 5) {
                                        vykonCodes[count] = "0" + vykonCodes[count];
                                    }

                                    diagnosisCodes[count] = rs.getString("DIAGNOZA" + suffix);
                                    if (StringUtils.isEmpty(diagnosisCodes[count])) {
                                        String message = "pro číslo pojištěnce " + insuredNumber + " není nastavena diagnóza";
                                        message = message + " (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").";
                                        AppContext.logWarning("DIAGNOZA warning: " + message);
                                        this.appendLog("        CHYBA: " + message + "\r\n");
                                        ++this.errorCount;
                                    } else {
                                        KNCodes[count] = rs.getString("KN" + (idx + 1));
                                        if (KNCodes[count] == null) {
                                            KNCodes[count] = "";
                                        }

                                        numbers[count] = suffix;
                                        rcCodes[count] = insuredNumber;

                                        try {
                                            // A failed number check only adds a warning, and the
                                            // person is kept.
                                            Sanitka.checkRC(insuredNumber, pr != null ? pr.citizenship : 0);
                                        } catch (Exception ex) {
                                            AppContext.logError("checkRC failed", ex);
                                            String msg = ex.getMessage();

                                            try {
                                                // Drops the last character of the exception message,
                                                // so the document and number suffix can be appended.
                                                // A null message is tolerated by the catch.
                                                msg = msg.substring(0, msg.length() - 1);
                                            } catch (Exception ignored) {
                                            }

                                            msg = msg + " (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ", RČ: " + insuredNumber + ").";
                                            AppContext.logWarning("RC warning: " + msg);
                                            this.appendLog("        varování: ".toUpperCase() + msg + " [pokud je číslo pojištěnce OK a chcete zabránit tomuto varování, vložte pacienta do seznamu lidí a nastavte mu správnou hodnotu 'Cizinec']\r\n");
                                            ++this.warningCount;
                                        }

                                        ++count;
                                    }
                                }
                            }
                        }
                    }

                    // A transport with no accepted person writes nothing and does not use a record
                    // number.
                    if (count == 0) {
                        continue;
                    }

                    double dv = 0.0D;
                    double dKc = 0.0D;

                    for (idx = 0; idx < count; ++idx) {
                        String vykon = vykonCodes[idx];
                        double points;
                        // Points are rounded half up to a whole number before pricing, so 12.5
                        // becomes 13 and 12.4 becomes 12; the money amount is then rounded to
                        // hundredths, so 37.456 gives 37.46.
                        points = (double) ((int) (this.getProcedurePrice(vykon, 1.0D, rs, insurerCode) + 0.5D));
                        ++totalPoints;
                        dv += points;
                        dKc += (double) ((long) (applyPriceMultiplier(vykon, points) * 100.0D + 0.5D)) / 100.0D;
                    }

                    totalCount += dv;
                    totalAmount += dKc;
                    // The header line holds the transport id, insurer, provider IČP, variable
                    // symbol and specialty, then the amount with 10 characters, the points with 7
                    // and the record number with 3. It ends with a space and CR LF.
                    out.write(new byte[]{80});
                    this.writeField(out, rs.getString(this.useIdColumn ? "ID" : "TRANSPORT_ID"), 7);
                    this.writeField(out, insurerCode, 3);
                    String inst = rs.getString("ICP_FIRMY");
                    this.writeField(out, inst, 8);
                    // The IČP field is written before validation; a missing IČP, or one not 8
                    // characters long, is reported only when report2002 is set.
                    if (StringUtils.isEmpty(inst)) {
                        try {
                            if (report2002) {
                                throw new Exception("IČP poskytovatele není zadané (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception ex) {
                            this.appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                            ++this.errorCount;
                        }
                    } else if (inst.length() != 8 && report2002) {
                        try {
                            throw new Exception("IČP poskytovatele '" + inst + "' nemá 8 znaků (číslo dokladu: " + rs
                                    .getString("TRANSPORT_ID") + ").");
                        } catch (Exception ex) {
                            this.appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                            ++this.errorCount;
                        }
                    }

                    this.writeField(out, rs.getString("VARSYMBOL"), 6);
                    String obo = rs.getString("ODBORNOST");
                    this.writeField(out, obo, 3);
                    if (obo == null) {
                        try {
                            if (report2002) {
                                throw new Exception("Odbornost pracoviště není zadaná (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception ex) {
                            this.appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                            ++this.errorCount;
                        }
                    }

                    // A specialty that is missing from specialtyCodes is an error only in
                    // report2002 mode.
                    if (obo != null && specialtyCodes.get(obo) == null && report2002) {
                        try {
                            throw new Exception("Odbornost pracoviště '" + obo + "' není v číselníku odborností (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").");
                        } catch (Exception ex) {
                            this.appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                            ++this.errorCount;
                        }
                    }

                    this.writeField(out, amountFormat.format(dKc), 10);
                    this.writeField(out, String.valueOf((int) (dv + 0.5D)), 7);
                    this.writeField(out, String.valueOf(++recordCount), 3);
                    out.write(new byte[]{32});
                    out.write(new byte[]{13, 10});

                    for (idx = 0; idx < count; ++idx) {
                        String insured = rcCodes[idx];
                        String vykon = vykonCodes[idx];
                        String diagnosis = diagnosisCodes[idx];
                        String groupKey;
                        if (this.prefixWithCode) {
                            groupKey = rc + "\\" + vykon;
                        } else {
                            groupKey = rc;
                        }

                        // Recomputes the same points and amount as the header loop so the detail
                        // lines and the totals agree; any change to the rounding must be made in
                        // both places.
                        double points = (double) ((int) (this.getProcedurePrice(vykon, 1.0D, rs, insurerCode) + 0.5D));
                        double amount = (double) ((long) (applyPriceMultiplier(vykon, points) * 100.0D + 0.5D)) / 100.0D;
                        // One detail line is written per accepted person: the date as ddMMyyyy,
                        // the insured number with 10 characters padded with spaces, the procedure
                        // code with 5 and the diagnosis with 5.
                        out.write(new byte[]{86});
                        this.writeField(out, this.dateFormat.format(rs.getDate("DNE")), 8);
                        this.writeField(out, insured, 10, (byte) 32, true);
                        this.writeField(out, vykon, 5);
                        this.writeField(out, diagnosis, 5, (byte) 32, true);

                        try {
                            if (AppContext.DiagnosisCatalog.get(diagnosis) == null && report2002) {
                                throw new Exception("Diagnóza '" + diagnosis + "' není v číselníku diagnóz (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception ex) {
                            this.appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                            ++this.errorCount;
                        }

                        this.warnShortDiagnosis(diagnosis, rs.getString("TRANSPORT_ID"));
                        out.write(new byte[]{32});
                        out.write(new byte[]{13, 10});
                        // The first* maps count only the first person of each transport. The other
                        // maps count every person, and the Num and Kc maps add points and money
                        // instead of 1.
                        if (idx == 0) {
                            this.addAmount(firstRcData, vykon, 1.0D);
                            this.addAmount(firstTransportData, groupKey, 1.0D);
                            this.addAmount(firstDayData, dateKey, 1.0D);
                        }

                        this.addAmount(rcData, vykon, 1.0D);
                        this.addAmount(transportData, groupKey, 1.0D);
                        this.addAmount(dayData, dateKey, 1.0D);
                        this.addAmount(rcDataDup, vykon, 1.0D);
                        this.addAmount(transportDataDup, groupKey, 1.0D);
                        this.addAmount(dayDataDup, dateKey, 1.0D);
                        this.addAmount(rcDataNum, vykon, points);
                        this.addAmount(transportDataNum, groupKey, points);
                        this.addAmount(dayDataNum, dateKey, points);
                        this.addAmount(rcDataKc, vykon, amount);
                        this.addAmount(transportDataKc, groupKey, amount);
                        this.addAmount(dayDataKc, dateKey, amount);
                    }

                    // Lines for the KN code follow all the detail lines, and only for people with
                    // a non-blank KN code.
                    for (idx = 0; idx < count; ++idx) {
                        String insured = rcCodes[idx];
                        String knCode;
                        if (!StringUtils.isBlank(knCode = KNCodes[idx])) {
                            out.write(new byte[]{78});
                            this.writeField(out, insured, 10, (byte) 32, true);
                            this.writeField(out, knCode, 1);
                            out.write(new byte[]{32});
                            out.write(new byte[]{13, 10});
                        }
                    }

                    // The batch is flushed after its 999th header record, because the record
                    // number field holds 3 digits. All accumulators and maps restart empty, so the
                    // next batch is numbered from 1.
                    if (recordCount >= 999) {

                        // The local totalAmount, holding money for this batch, is passed in. The
                        // instance field totalAmount adds up whatever saveRecord returns, and
                        // grandTotal adds up the batch money.
                        this.totalAmount += this.saveRecord(typeCode, ++this.batchCount, insurerCode, data,
                                foreignReport, recordCount,
                                totalPoints, totalCount, out.toByteArray(), firstRcData,
                                rcData, rcDataDup, rcDataNum, rcDataKc, firstTransportData,
                                transportData, transportDataDup, transportDataNum, transportDataKc, firstDayData,
                                dayData, dayDataDup, dayDataNum, dayDataKc, totalAmount);
                        this.grandTotal += totalAmount;
                        out = new ByteArrayOutputStream();
                        recordCount = 0;
                        totalCount = 0.0D;
                        totalPoints = 0;
                        totalAmount = 0.0D;
                        firstRcData = new java.util.Properties();
                        rcData = new java.util.Properties();
                        rcDataDup = new java.util.Properties();
                        rcDataNum = new java.util.Properties();
                        rcDataKc = new java.util.Properties();
                        firstTransportData = new java.util.Properties();
                        transportData = new java.util.Properties();
                        transportDataDup = new java.util.Properties();
                        transportDataNum = new java.util.Properties();
                        transportDataKc = new java.util.Properties();
                        firstDayData = new java.util.Properties();
                        dayData = new java.util.Properties();
                        dayDataDup = new java.util.Properties();
                        dayDataNum = new java.util.Properties();
                        dayDataKc = new java.util.Properties();
                    }

                    // With breakAfterBatch set, which is its initial value, reading stops once 3
                    // records have been written.
                    if (this.breakAfterBatch && recordCount >= 3) {
                        break;
                    }
                }
            }

            // Saves the last partial batch. If no record was written at all, no batch is saved and
            // batchCount is unchanged.
            if (recordCount > 0) {
                this.totalAmount += this.saveRecord(typeCode, ++this.batchCount, insurerCode, data,
                        foreignReport, recordCount,
                        totalPoints, totalCount, out.toByteArray(), firstRcData,
                        rcData, rcDataDup, rcDataNum, rcDataKc, firstTransportData,
                        transportData, transportDataDup, transportDataNum, transportDataKc, firstDayData,
                        dayData, dayDataDup, dayDataNum, dayDataKc, totalAmount);
                this.grandTotal += totalAmount;
            }
        } catch (Throwable thrown) {
            // Every failure, including SQL and I/O errors, propagates through rethrow, and the
            // partial batch is not saved.
            throw rethrow(thrown);
        }
    }
}
