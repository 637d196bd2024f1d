package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;
import cz.jalrofen.sanitka.Sanitka;
import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * Builds fixed-width report batches from transport rows. Each batch is handed to saveRecord, and
 * the counters on this instance add up across every call.
 */
public final class AmbulantReportBuilder
{
  public boolean       useAltCode       = false;
  public boolean       prefixWithCode   = false;
  public boolean       useIcpCode       = false;
  public boolean       useSpz           = false;
  public boolean       useCompanyIcp    = false;
  public boolean       useNsCode        = false;
  public boolean       clearKeyValue    = false;
  public boolean       useIdColumn      = false;
  private boolean      breakAfterBatch  = true;
  private double       totalAmount;
  private double       grandTotal;
  int                  batchCount       = 0;
  private int          warningCount     = 0;
  private int          errorCount       = 0;
  private int          currentTransportId = -1;
  private static DecimalFormat amountFormat;
  private SimpleDateFormat     dateFormat    = new SimpleDateFormat("ddMMyyyy");
  private SimpleDateFormat     dayFormat     = new SimpleDateFormat("d");
  private Properties           specialtyCodes = new Properties();

  /**
   * Writes E/V/N lines for one insurer. Rows sharing a TRANSPORT_ID must be adjacent, because only
   * the immediately previous ID is skipped as a repeat. With euForeigners set, only patients whose
   * foreignerType is 4 are included; otherwise only the others are. Problems are logged and
   * counted in errorCount or warningCount, and the row is still written.
   */
  private void generatePcrTests(boolean validate, int reportNumber, String insuranceId, boolean euForeigners, ResultSet rows)
  {
    try
    {
      if (euForeigners) {
        appendLog("    Generuji PCR testy pro cizince EU ...\r\n");
      } else {
        appendLog("    Generuji PCR testy ...\r\n");
      }
      String recordType = "90";

      int recordCount = 0;
      double pointsTotal = 0.0D;
      double amountTotal = 0.0D;
      int itemCount = 0;

      boolean insuranceValid = isValidForPeriod(insuranceId);

      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      Properties patientsByCode = new Properties();
      Properties transportsByCode = new Properties();
      Properties itemsByCode = new Properties();
      Properties pointsByCode = new Properties();
      Properties amountByCode = new Properties();
      Properties patientsByKey = new Properties();
      Properties transportsByKey = new Properties();
      Properties itemsByKey = new Properties();
      Properties pointsByKey = new Properties();
      Properties amountByKey = new Properties();
      Properties patientsByDay = new Properties();
      Properties transportsByDay = new Properties();
      Properties itemsByDay = new Properties();
      Properties pointsByDay = new Properties();
      Properties amountByDay = new Properties();

      int lastTransportId = -1;
      while (rows.next())
      {
        // The field is updated before the duplicate check, so it always holds the ID of the row
        // just read.
        this.currentTransportId = rows.getInt("TRANSPORT_ID");
        if (lastTransportId == this.currentTransportId) {
          continue;
        }
        lastTransportId = this.currentTransportId;

        boolean matched = false;
        // The slot loop runs once, with an empty suffix, so only POJISTOVNA_ID is compared to
        // insuranceId.
        for (int slot = 0; slot <= 0; slot++)
        {
          String suffix = slot > 0 ? String.valueOf(slot + 1) : "";

          String insurance;
          if (((insurance = rows.getString("POJISTOVNA_ID" + suffix)) != null) && (insurance.equals(insuranceId))) {
            matched = true;
          }
        }
        if (!matched) {
          continue;
        }
        // An insurer that is invalid for the period is logged once per transport, but its lines
        // are still written.
        if (!insuranceValid) {
          try
          {
            throw new Exception("Pojišťovna " + insuranceId + " není v platnosti (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
          }
          catch (Exception e)
          {
            appendLog("        CHYBA: " + e.getMessage() + "\r\n");
            this.errorCount += 1;
          }
        }
        String day = this.dayFormat.format(rows.getDate("DNE"));

        String groupKey = null;
        try
        {
          // The key column is chosen by priority. SPZ beats ICP_FIRMY, which beats ICP, which
          // beats RIDIC. RC7 and then NS override these when their flags are set. A key that is
          // missing or null becomes "" so it can still be used as a Properties key.
          String keyColumn = this.useIcpCode ? "ICP" : "RIDIC";
          if (this.useCompanyIcp) {
            keyColumn = "ICP_FIRMY";
          }
          if (this.useSpz) {
            keyColumn = "SPZ";
          }
          groupKey = rows.getString(keyColumn);
        } catch (Exception e) {
        }
        if (this.clearKeyValue) {
          try
          {
            groupKey = rows.getString("RC7");
          } catch (Exception e) {
            groupKey = null;
          }
        }
        if (this.useNsCode) {
          groupKey = rows.getString("NS");
        }
        if (groupKey == null) {
          groupKey = "";
        }

        String[] rcNumbers = new String[9];
        String[] transportCodes = new String[9];
        String[] diagnoses = new String[9];
        String[] knCodes = new String[9];
        String[] suffixes = new String[9];
        String rc = null;
        int patientCount = 0;
        // Slots fill in order from 0 as patients are accepted. Unused slots stay "", never null.
        for (int i = 0; i < 9; i++)
        {
          suffixes[i] = "";
          knCodes[i] = "";
          diagnoses[i] = "";
          transportCodes[i] = "";
          rcNumbers[i] = "";
        }
        int index;
        for (index = 0; index < 9; index++)
        {
          String suffix = index > 0 ? String.valueOf(index + 1) : "";
          PersonRecord person;
          String patientRc;
          if (!StringUtils.isEmpty2((patientRc = rows.getString("RC" + suffix))))
          {
            person = null;
            try {
              person = (PersonRecord)AppContext.persons.get(patientRc);
            }
            catch (Exception e) {
            }
            int foreignerType = person != null ? person.foreignerType : 0;
            // Patients with no entry in AppContext.persons are treated as foreignerType 0, which
            // means they are not EU foreigners.
            if (euForeigners != (foreignerType == 4)) {
              continue;
            }
            transportCodes[patientCount] = rows.getString("KOD_DOPRAVY" + suffix);
            // A patient with no code, or with a code but no diagnosis, is not counted in
            // patientCount. This means a transport may produce no lines at all.
            if (StringUtils.isEmpty2(transportCodes[patientCount]))
            {
              String message = "pro číslo pojištěnce " + patientRc + " není nastaven kód";
              message = message + " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").";
              AppContext.logWarning("KOD_DOPRAVY warning: " + message);
              appendLog("        CHYBA: " + message + "\r\n");
              this.errorCount += 1;
            }
            else
            {
              // codes of 3 or 4 characters are zero-padded to 5
              while ((transportCodes[patientCount].length() > 2) && (transportCodes[patientCount].length() < 5)) {
                transportCodes[patientCount] = ("0" + transportCodes[patientCount]);
              }
              diagnoses[patientCount] = rows.getString("DIAGNOZA" + suffix);
              if (StringUtils.isEmpty2(diagnoses[patientCount]))
              {
                String message = "pro číslo pojištěnce " + patientRc + " není nastavena diagnóza";
                message = message + " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").";
                AppContext.logWarning("DIAGNOZA warning: " + message);
                appendLog("        CHYBA: " + message + "\r\n");
                this.errorCount += 1;
              }
              else
              {
                // KN uses index + 1 even for the first patient, giving "KN1". The other columns
                // use suffix, where the first patient has no number.
                knCodes[patientCount] = rows.getString("KN" + (index + 1));
                if (knCodes[patientCount] == null) {
                  knCodes[patientCount] = "";
                }
                suffixes[patientCount] = suffix;
                rcNumbers[patientCount] = patientRc;
                try
                {
                  Sanitka.checkRC(patientRc, foreignerType);
                } catch (Exception e) {
                  AppContext.logError("checkRC failed", e);
                  String message = e.getMessage();
                  try
                  {
                    // This drops the last character of the exception message, so the document
                    // reference can be appended after it. A null message would fail here and be
                    // left unchanged.
                    message = message.substring(0, message.length() - 1);
                  } catch (Exception e2) {
                  }
                  message = message + " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ", RČ: " + patientRc + ").";
                  AppContext.logWarning("RC warning: " + message);

                  appendLog("        varování: ".toUpperCase() + message + " [pokud je číslo pojištěnce OK a chcete zabránit tomuto varování, vložte pacienta do seznamu lidí a nastavte mu správnou hodnotu 'Cizinec']\r\n");
                  this.warningCount += 1;
                }
                patientCount++;
              }
            }
          }
        }
        // Transports with no accepted patient add nothing to the counts or totals.
        if (patientCount == 0) {
          continue;
        }
        // Only patient slot 0 produces E/V lines and totals. So patientsBy* and transportsBy* rise
        // by one for each transport.
        for (index = 0; index <= 0; index++)
        {
          rc = rcNumbers[index];

          String code = transportCodes[index];

          String diagnosis = diagnoses[index];

          itemCount += 1;

          // 'E' line: document header
          buffer.write(new byte[] { 69 });

          // E-line layout, in order: ID 7, '0', '0', running record number 3, insurer 3, '1',
          // provider IČP 8, VARSYMBOL 6, specialty 3, RC 10, diagnosis 5, space, doctor IČP 8,
          // blank 7, issue date 8, amount 10, points 7, requester specialty 3, blank 6, space,
          // CRLF. Changing any width shifts every later column.
          writeField(buffer, rows.getString(this.useIdColumn ? "ID" : "TRANSPORT_ID"), 7);

          buffer.write(new byte[] { 48 });

          buffer.write(new byte[] { 48 });

          // The record number restarts at 1 in each batch, so it fits the 3-character field only
          // while it stays at or below 999.
          recordCount++;
          writeField(buffer, String.valueOf(recordCount), 3);

          writeField(buffer, insuranceId, 3);

          buffer.write(new byte[] { 49 });

          String companyIcp = rows.getString("ICP_FIRMY");

          writeField(buffer, companyIcp, 8);
          // The IČP is written before it is checked, so a missing or wrong-length value still goes
          // into the line, and only an error is counted.
          if (StringUtils.isEmpty2(companyIcp))
          {
            try
            {
              if (validate) {
                throw new Exception("IČP poskytovatele není zadané (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
              }
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          else if ((companyIcp.length() != 8) && 
            (validate)) {
            try
            {
              throw new Exception("IČP poskytovatele '" + companyIcp + "' nemá 8 znaků (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          writeField(buffer, rows.getString("VARSYMBOL"), 6);

          String specialty = rows.getString("ODBORNOST");

          writeField(buffer, specialty, 3);
          if (specialty == null) {
            try {
              if (validate) {
                throw new Exception("Odbornost pracoviště poskytovatele není zadaná (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
              }
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          // A null specialty will not be in specialtyCodes, so with validate on it is reported
          // twice: once as missing and once as not in the catalogue.
          if ((this.specialtyCodes.get(specialty) == null) && 
            (validate)) {
            try { throw new Exception("Odbornost pracoviště '" + specialty + "' není v číselníku odborností (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          writePaddedField(buffer, rc, 10, (byte)32, true);

          writePaddedField(buffer, diagnosis, 5, (byte)32, true);
          try {
            if ((AppContext.DiagnosisCatalog.get(diagnosis) == null) && 
              (validate)) {
              throw new Exception("Diagnóza '" + diagnosis + "' není v číselníku diagnóz (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
            }
          }
          catch (Exception e) {
            appendLog("        CHYBA: " + e.getMessage() + "\r\n");
            this.errorCount += 1;
          }
          checkDiagnosis(diagnosis, rows.getString("TRANSPORT_ID"));

          buffer.write(new byte[] { 32 });

          String doctorIcp = rows.getString("ICP");

          writeField(buffer, doctorIcp, 8);
          if (StringUtils.isEmpty2(doctorIcp)) {
            try {
              if (validate) {
                throw new Exception("IČP ošetřujícího lékaře není zadané (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
              }
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          else if ((doctorIcp.length() != 8) && 
            (validate)) { try { throw new Exception("IČP ošetřujícího lékaře '" + doctorIcp + "' nemá 8 znaků (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          writeField(buffer, "", 7);

          String issueDate = "";
          // A missing or unparsable issue date is written as an empty 8-character field and counts
          // as one error.
          try {
            issueDate = this.dateFormat.format(rows.getDate("DATUM_VYSTAVENI"));
          } catch (Exception e) {
            appendLog("        CHYBA: Neplatné datum vystavení\r\n");
            this.errorCount += 1;
          }
          writeField(buffer, issueDate, 8);

          double points = getProcedurePrice(code, 1.0D, rows, insuranceId);

          // Points are rounded half up to a whole number before pricing. For example, 123.5
          // becomes 124.
          points = (int)(points + 0.5D);

          // The amount is rounded half up to two decimal places. For example, 45.678 becomes
          // 45.68, through (long)(4567.8 + 0.5) / 100.
          double amount = (long)(100.0D * applyPriceMultiplier(code, points) + 0.5D) / 100.0D;

          pointsTotal += points;
          amountTotal += amount;

          // amountFormat is static and must be set before this method runs.
          writeField(buffer, amountFormat.format(amount), 10);

          // Points are already whole at this point, so adding 0.5 here does not change the printed
          // value.
          writeField(buffer, String.valueOf((int)(points + 0.5D)), 7);
          specialty = rows.getString("ODBORNOST2");

          writeField(buffer, specialty, 3);
          if (specialty == null) {
            try { if (validate) {
                throw new Exception("Odbornost pracoviště žadatele není zadaná (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
              }
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          if ((this.specialtyCodes.get(specialty) == null) && 
            (validate)) {
            try { throw new Exception("Odbornost pracoviště '" + specialty + "' není v číselníku odborností (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          writeField(buffer, "", 6);

          buffer.write(new byte[] { 32 });

          buffer.write(new byte[] { 13, 10 });

          // 'V' line: performed procedure
          buffer.write(new byte[] { 86 });

          writeField(buffer, this.dateFormat.format(rows.getDate("DNE")), 8);

          writeField(buffer, code, 5);

          writeField(buffer, "1", 1);

          buffer.write(new byte[] { 32 });

          buffer.write(new byte[] { 13, 10 });

          // With prefixWithCode set, the key totals are split per code, using a
          // backslash-separated composite key such as "ICP\\05123".
          String keyWithCode = this.prefixWithCode ? groupKey + "\\" + code : groupKey;
          // Patients are counted only for slot 0. Transports, items, points and amount are counted
          // for each pass of the loop.
          if (index == 0) {
            addToTotal(patientsByCode, code, 1.0D);
            addToTotal(patientsByKey, keyWithCode, 1.0D);
            addToTotal(patientsByDay, day, 1.0D);
          }
          addToTotal(transportsByCode, code, 1.0D);
          addToTotal(transportsByKey, keyWithCode, 1.0D);
          addToTotal(transportsByDay, day, 1.0D);

          addToTotal(itemsByCode, code, 1.0D);
          addToTotal(itemsByKey, keyWithCode, 1.0D);
          addToTotal(itemsByDay, day, 1.0D);

          addToTotal(pointsByCode, code, points);
          addToTotal(pointsByKey, keyWithCode, points);
          addToTotal(pointsByDay, day, points);

          addToTotal(amountByCode, code, amount);
          addToTotal(amountByKey, keyWithCode, amount);
          addToTotal(amountByDay, day, amount);
        }
        // The N line is written only when slot 0 has a KN code that is not blank.
        for (index = 0; index <= 0; index++)
        {
          rc = rcNumbers[index];

          String knCode = knCodes[index];
          if (StringUtils.isBlank(knCode)) {
            continue;
          }
          // 'N' line
          buffer.write(new byte[] { 78 });

          writePaddedField(buffer, rc, 10, (byte)32, true);

          writeField(buffer, knCode, 1);

          buffer.write(new byte[] { 32 });

          buffer.write(new byte[] { 13, 10 });
        }

        // A batch closes at 999 records. The running totals and all per-code, per-key and per-day
        // maps are saved and then replaced, so the next batch starts from zero.
        if (recordCount >= 999)
        {
          this.batchCount += 1;

          // The amount returned by saveRecord goes into totalAmount, while this method's own sum
          // goes into grandTotal. These two can therefore differ.
          double savedAmount = saveRecord(reportNumber, this.batchCount, insuranceId, recordType, euForeigners, recordCount, itemCount, pointsTotal, buffer.toByteArray(), patientsByCode, transportsByCode, itemsByCode, pointsByCode, amountByCode, patientsByKey, transportsByKey, itemsByKey, pointsByKey, amountByKey, patientsByDay, transportsByDay, itemsByDay, pointsByDay, amountByDay, Double.valueOf(amountTotal));

          this.totalAmount += savedAmount;
          this.grandTotal += amountTotal;

          buffer = new ByteArrayOutputStream();

          recordCount = 0;
          itemCount = 0;
          pointsTotal = 0.0D;
          amountTotal = 0.0D;

          patientsByCode = new Properties();
          transportsByCode = new Properties();
          itemsByCode = new Properties();
          pointsByCode = new Properties();
          amountByCode = new Properties();
          patientsByKey = new Properties();
          transportsByKey = new Properties();
          itemsByKey = new Properties();
          pointsByKey = new Properties();
          amountByKey = new Properties();
          patientsByDay = new Properties();
          transportsByDay = new Properties();
          itemsByDay = new Properties();
          pointsByDay = new Properties();
          amountByDay = new Properties();
        }

        // While breakAfterBatch is true, which is its initial value, reading stops once three
        // records have been written. The final block then saves that partial batch.
        if ((this.breakAfterBatch) && (recordCount >= 3)) {
          break;
        }
      }
      // The last partial batch is saved only if it contains at least one record. No rows, or no
      // matching rows, means no batch is saved.
      if (recordCount > 0)
      {
        this.batchCount += 1;

        double savedAmount = saveRecord(reportNumber, this.batchCount, insuranceId, recordType, euForeigners, recordCount, itemCount, pointsTotal, buffer.toByteArray(), patientsByCode, transportsByCode, itemsByCode, pointsByCode, amountByCode, patientsByKey, transportsByKey, itemsByKey, pointsByKey, amountByKey, patientsByDay, transportsByDay, itemsByDay, pointsByDay, amountByDay, Double.valueOf(amountTotal));

        this.totalAmount += savedAmount;
        this.grandTotal += amountTotal;
      }
    }
    catch (Throwable thrown)
    {
      // Checked exceptions from the row reads and buffer writes are rethrown without being
      // wrapped.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Reads the five characters after the first 'V' line as an integer. This only works if the data
   * starts with a 'D' line and each line ends in CR and/or LF.
   */
  private static int parseRecordCount(byte[] data)
  {
    int count = 0;

    int pos = 0;
    // Data that does not start with 'D' gives 0. Empty data throws here, because index 0 does not
    // exist.
    if (data[(pos + 0)] != 68) {
      return 0;
    }
    // skip the 'D' line and an optional 'T' line
    if (data[(pos + 0)] == 68) {
      while ((data[pos] != 10) && (data[pos] != 13)) {
        pos++;
      }
      while ((data[pos] == 10) || (data[pos] == 13)) {
        pos++;
      }
    }
    if (data[pos] == 84) {
      while ((data[pos] != 10) && (data[pos] != 13)) {
        pos++;
      }
      while ((data[pos] == 10) || (data[pos] == 13)) {
        pos++;
      }
    }
    // five characters following 'V'
    if (data[pos] == 86) {
      char[] digits = new char[5];
      digits[0] = ((char)data[(++pos)]);
      digits[1] = ((char)data[(++pos)]);
      digits[2] = ((char)data[(++pos)]);
      digits[3] = ((char)data[(++pos)]);
      digits[4] = ((char)data[(++pos)]);
      try {
        // If those five characters, once trimmed, are not a number, the count stays 0 rather than
        // failing.
        count = Integer.parseInt(new String(digits).trim());
      } catch (Exception e) {
      }
    }
    return count;
  }
}
