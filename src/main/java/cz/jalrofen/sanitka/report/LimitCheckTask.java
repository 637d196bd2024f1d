/*
 * Reports through the ProgressRunner in two phases. First it loads the insurers valid for the
 * form's month into insurerNames, each with an empty Properties in insurerData; a failure here is
 * only logged. Then it calls buildReport("", false) and, for each insurer with a limit, totals the
 * per-code CENA_NAKOD values in insurerData and compares the total with TOTAL_LIMIT. Exceeded
 * limits are joined into one message and thrown, so they reach errorSink.failure by the same path
 * as database errors.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.ui.ProgressRunner;
import cz.jalrofen.sanitka.AppContext;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;

public final class LimitCheckTask implements Runnable {
    private ZpReport form;
    private ProgressRunner errorSink;

    public LimitCheckTask(ZpReport zpReport, ProgressRunner progressRunner) {
        this.form = zpReport;
        this.errorSink = progressRunner;
    }

    @Override
    public final void run() {
        try {
            // validity date: the second day of the selected month
            String periodDate = "2." + this.form.month + "." + this.form.year;
            Connection connection = Database.getConnection();
            Statement queryStmt = connection.createStatement();
            ResultSet resultSet = queryStmt.executeQuery(
                Database.insurerQueryForDate(-1, -1)
                    + " AND (PLATNOST_OD <= '" + periodDate + "') AND ('" + periodDate + "' <= PLATNOST_DO);");
            while (resultSet.next()) {
                this.form.insurerNames.put(resultSet.getString("ID"), resultSet.getString("NAZEV"));
                this.form.insurerData.put(resultSet.getString("ID"), new Properties());
            }
            resultSet.close();
            queryStmt.close();
        } catch (Exception exception) {
            AppContext.log("load IC list", exception);
        }
        try {
            this.form.insurerData.put("", new Properties());
            String exceedanceMessage = "";
            this.form.buildReport("", false);
            Connection connection = Database.getConnection();
            Statement queryStmt = connection.createStatement();
            // TOTAL_LIMIT > -0.1 keeps limits of zero and above. Unlike the first query, no
            // validity date is appended, so an insurer missing from insurerData is still checked.
            ResultSet resultSet = queryStmt.executeQuery(
                Database.insurerQueryForDate(-1, -1) + " AND (TOTAL_LIMIT > -0.1);");
            while (resultSet.next()) {
                String insurerCode = resultSet.getString("ID");
                double limit = resultSet.getDouble("TOTAL_LIMIT");
                double specialTotal = 0.0D - 1.0D + 1.0D;
                double standardTotal = specialTotal;
                double flatRateTotal = specialTotal;
                Properties properties = (Properties)this.form.insurerData.get(insurerCode);
                // An insurer without an insurerData entry gets empty maps, so each value lookup
                // yields null and its totals stay zero.
                Properties admissionsProps = properties != null ? (Properties)properties.get("DOKLADU_NAKOD") : new Properties();
                Properties countProps = properties != null ? (Properties)properties.get("POCET_NAKOD") : new Properties();
                Properties baseAmountProps = properties != null ? (Properties)properties.get("KM_NAKOD") : new Properties();
                Properties primaryProps = properties != null ? (Properties)properties.get("BODU_NAKOD") : new Properties();
                Properties costProps = properties != null ? (Properties)properties.get("CENA_NAKOD") : new Properties();
                // Codes are visited in sorted order. The flat-rate flag of a code X is stored
                // beside it under X_JEPAUSAL, so those auxiliary keys and the _BODUNAKM ones are
                // skipped as codes.
                Object[] allCodes = this.form.insurerCodes.keySet().toArray();
                Arrays.sort(allCodes);
                for (int i = 0; i < allCodes.length; i++) {
                    String code = (String)allCodes[i];
                    if (code.endsWith("_JEPAUSAL") || code.endsWith("_BODUNAKM")) continue;
                    try {
                        admissionsProps.get(code);
                    } catch (Exception ex) {
                        // ignore
                    }
                    try {
                        countProps.get(code);
                    } catch (Exception ex) {
                        // ignore
                    }
                    try {
                        baseAmountProps.get(code);
                    } catch (Exception ex) {
                        // ignore
                    }
                    try {
                        primaryProps.get(code);
                    } catch (Exception ex) {
                        // ignore
                    }
                    double admissionValue = 0.0D - 1.0D + 1.0D;
                    try {
                        // A missing value, or one that is not a Double, leaves the amount at zero
                        // through the caught exception.
                        admissionValue = ((Double)costProps.get(code)).doubleValue();
                    } catch (Exception ex) {
                        // ignore
                    }
                    int docType = 0;
                    try {
                        docType = Integer.parseInt(code);
                    } catch (Exception ex) {
                        // ignore
                    }
                    // If a code has no _JEPAUSAL entry and is not a special type, intValue below
                    // throws. That ends the whole check, and the exception lands in
                    // errorSink.failure.
                    Integer flatRateFlag = (Integer)this.form.insurerCodes.get(code + "_JEPAUSAL");
                    // Special document types are taken first, so their flat-rate flag is never
                    // consulted.
                    if (AddressHelper.isSpecialDocType(docType)) {
                        specialTotal += admissionValue;
                        continue;
                    }
                    if (flatRateFlag.intValue() != 0) {
                        flatRateTotal += admissionValue;
                        continue;
                    }
                    standardTotal += admissionValue;
                }
                double actual = standardTotal + specialTotal + flatRateTotal;
                // Only a strictly larger total counts. Limit 1000 with a total of 1250.5 adds a
                // line naming the insurer, the limit and the excess of 250.5, formatted by
                // AppContext.moneyFormat; a total of exactly 1000 adds nothing.
                if (actual > limit) {
                    exceedanceMessage = exceedanceMessage + "\n" + insurerCode + " - limit " 
                        + AppContext.moneyFormat.format(limit) + " Kč překročen o " 
                        + AppContext.moneyFormat.format(actual - limit) + " Kč";
                }
            }
            resultSet.close();
            queryStmt.close();
            if (!exceedanceMessage.isEmpty()) {
                throw new Exception("Překročení limitů:\n" + exceedanceMessage);
            }
        } catch (Exception exception) {
            this.errorSink.failure = exception;
        }
    }
}
