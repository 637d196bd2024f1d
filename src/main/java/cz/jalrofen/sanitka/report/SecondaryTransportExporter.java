/*
 * Exports secondary transports for a range of billing months into a fixed-width text file and a
 * log file, shows the log in a dialog, and can print it. showDialog builds the window and calls
 * generate. generate walks the period month by month and collects the insurer codes that are
 * either valid in that month or referenced by its transports. For each allowed insurer it passes a
 * TRANSPORT result set to writeTransports, which filters and validates secondary transports, finds
 * the batch holding each one through findDavkaId, and writes fixed-width lines through
 * writePadded. The year and month fields are the shared cursor that isInsurerValid and findDavkaId
 * read, log feeds both the saved log and the visible text, and printLog hands that text to
 * layoutText, flushWord and newLine for word-wrapped printer pages.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.XpmIconTen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.MessageBox;
import cz.jalrofen.sanitka.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Holds one export's period, running counters, log buffers, dialog widgets and printing state.
 * generate resets only batchCount and the month cursor, so errorCount and both log buffers would
 * keep growing if it ran again on the same instance.
 */
public final class SecondaryTransportExporter
{
  /**
   * True when AppContext reports a licence count of zero or less. Then each writeTransports call
   * returns after its fourth written record, and the month loop ends after the first month.
   */
  private boolean noTransports = true;
  private int batchCount = 0;
  private int errorCount = 0;
  /**
   * Holds the transport being processed so writePadded can name it in its too-long error. It is -1
   * until the first row is read and keeps the last value between calls.
   */
  private int currentTransportId = -1;
  /**
   * Insurer filter compared against the three-digit zero-padded codes. Empty means every insurer
   * found for the month is exported; it is also printed in the log header.
   */
  public String insurerId = "";
  /**
   * Cleared when the user declines to overwrite an existing file. The finally in generate then
   * skips saving the log, and saveData shows no success message.
   */
  boolean dataFileSaved = true;
  /**
   * Insurer ID strings for the month being processed, cleared and rebuilt at the start of each
   * month. This is a raw list, so entries are cast to String when read.
   */
  private ArrayList insurerIds = new ArrayList();
  private File targetDir;
  private final int startYear, startMonth;
  private final int endYear, endMonth;
  /**
   * Month cursor of generate, starting at startYear/startMonth. isInsurerValid and findDavkaId
   * build their queries from it, so their results refer to whichever month generate is on.
   */
  private int year, month;
  /**
   * logContent is written to the .log file and progressText feeds the dialog. Every log call
   * appends the same text to both.
   */
  private StringBuffer logContent = new StringBuffer();
  StringBuffer progressText = new StringBuffer();
  /**
   * Becomes 1 only after a run without errors. saveData sets it back to 0 when the commit fails,
   * and showDialog returns it.
   */
  int resultCode = 0;
  private org.eclipse.swt.widgets.Shell parentShell = null; // parent shell
  org.eclipse.swt.widgets.Shell shell = null; // dialog shell
  private org.eclipse.swt.widgets.Text progressWidget = null; // progress control
  private static DecimalFormat decimalFormat;
  private static NumberFormat threeDecimalFormat;
  private static NumberFormat fourDecimalFormat;
  /**
   * ddMMyyyy yields exactly the 8 characters of the date field in each record.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
  /**
   * Used only for the creation time in the log header.
   */
  private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d.M.yyyy H:mm");
  // printing
  org.eclipse.swt.printing.Printer printJob = null;
  /**
   * Printer GC created in printLog; layoutText and flushWord draw through it.
   */
  org.eclipse.swt.graphics.GC textRenderer;
  /**
   * Screen font created in showDialog. printLog copies its name, height and style into printFont
   * on the printer device.
   */
  org.eclipse.swt.graphics.Font font;
  org.eclipse.swt.graphics.Font printFont;
  /**
   * headerPen and textPen are display colours. printLog copies their RGB values to the printer as
   * headerSurface, used as foreground, and textSurface, used as background.
   */
  org.eclipse.swt.graphics.Color headerPen;
  org.eclipse.swt.graphics.Color textPen;
  org.eclipse.swt.graphics.Color headerSurface;
  org.eclipse.swt.graphics.Color textSurface;
  /* sizes */
  int lineHeight = 0;
  /**
   * Width of the four-space indent in the print font, used as the advance for a tab.
   */
  int spaceWidth = 0;
  /* running vars */
  private int cursorX, cursorY, charIndex, textLength;
  /* margins */
  int leftMargin, rightLimit, topMargin, bottomLimit;
  /**
   * Must hold the content to print before printLog runs, because layoutText reads its length
   * first.
   */
  String text;
  String indent;
  /**
   * Collects the characters of the current word until flushWord draws and clears it.
   */
  private StringBuffer wordBuffer;

  static {
    // US symbols make the decimal separator a dot whatever the default locale is, and turning
    // grouping off prevents thousands separators.
    decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    decimalFormat.setGroupingUsed(false);
    // The fraction digits of these shared static formats are set in the constructor, so every new
    // instance resets them for all instances.
    threeDecimalFormat = NumberFormat.getNumberInstance(Locale.US);
    fourDecimalFormat = NumberFormat.getNumberInstance(Locale.US);
  }

  /**
  * Generování souboru sekundárních převozů.
  * @param parentShell rodičovské okno
  * @param targetDir adresář pro uložení souboru
  * @param startYear první rok období
  * @param startMonth první měsíc období
  * @param endYear poslední rok období
  * @param endMonth poslední měsíc období
  */
  public SecondaryTransportExporter(org.eclipse.swt.widgets.Shell parentShell, File targetDir,
    int startYear, int startMonth, int endYear, int endMonth)
  {
    int i;

    this.parentShell = parentShell;
    this.targetDir = targetDir;
    // zkontroluj období a pokud nebyl zadán konec, pak je to jeden měsíc
    if ((endYear <= 0) || (endMonth <= 0))
    {
      // A missing or non-positive end collapses the period to the single start month.
      endYear = startYear;
      endMonth = startMonth;
    }
    // Reversed years swap both the year and the month of start and end. For example, start Y+1/2
    // with end Y/5 becomes Y/5 to Y+1/2.
    if (startYear > endYear)
    {
      i = startYear;
      startYear = endYear;
      endYear = i;
      i = startMonth;
      startMonth = endMonth;
      endMonth = i;
    }
    // Within one year a reversed month range is swapped as well, so 7..3 becomes 3..7.
    if ((startYear == endYear) && (startMonth > endMonth))
    {
      i = startMonth;
      startMonth = endMonth;
      endMonth = i;
    }
    this.startYear = startYear;
    this.startMonth = startMonth;
    this.endYear = endYear;
    this.endMonth = endMonth;
    // Three and four decimals are fixed by setting the minimum and maximum fraction digits to the
    // same value.
    threeDecimalFormat.setMinimumFractionDigits(3);
    threeDecimalFormat.setMaximumFractionDigits(3);
    fourDecimalFormat.setMinimumFractionDigits(4);
    fourDecimalFormat.setMaximumFractionDigits(4);
  }

  // metoda zapíše záznamy sekundárních převozů pro danou pojišťovnu
  private void writeTransports(OutputStream outputStream, String insurerId, ResultSet rs)
  {
    String s, s2, s3, s4, s5, diagnosis;
    // Rows arrive ordered by TRANSPORT_ID with the highest ID first. Remembering the previous
    // transport ID keeps only the first row of each transport.
    int oldTransportId = -1;
    boolean insurerIsValid;
    boolean found;

    try
    {
      // Checked once per call because the insurer and month stay the same for the whole result
      // set. An invalid insurer is logged for each matching transport, but the record is still
      // written.
      insurerIsValid = isInsurerValid(insurerId);
      // projdi vybrané transporty pro danou pojišťovnu
      int n = 0;
      // n counts the written records for the four-record limit that applies when noTransports is
      // set.
      while (rs.next())
      {
        try
        {
          currentTransportId = rs.getInt("TRANSPORT_ID");
          // Later rows of the same transport are skipped.
          if (oldTransportId == currentTransportId)
          {
            continue;
          }
          oldTransportId = currentTransportId;
          // zjisti, zda transport patří k dané pojišťovně
          found = false;
          // Checks the seven insurer columns: i = 0 reads POJISTOVNA_ID and i = 1..6 read
          // POJISTOVNA_ID2..POJISTOVNA_ID7. A transport matches only if one stored value equals
          // the padded code passed in, by exact string comparison.
          for (int i = 0; i < 7; i++)
          {
            s = "";
            if (i > 0)
            {
              s = String.valueOf(i + 1);
            }
            if (((s = rs.getString("POJISTOVNA_ID" + s)) != null) && s.equals(insurerId))
            {
              found = true;
            }
          }
          if (!found)
          {
            continue;
          }
          if (!insurerIsValid)
          {
            // Throwing and catching at once only routes the message through the same logging path.
            // The error is counted and this transport is still processed.
            try
            {
              throw new Exception("Pojišťovna " + insurerId
                + " není v platnosti (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").");
            }
            catch (Exception e2)
            {
              log("        CHYBA: " + e2.getMessage() + "\r\n");
              errorCount++;
            }
          }
          // pokud nejde o sekundární převoz, přeskoč na další transport
          int f1, f2, f3, f4, f5, f6, f7, f8, f9, f10;

          // Every transport-code column defaults to 0, and a failed read, such as a missing
          // column, leaves it at 0.
          f1 = f2 = f3 = f4 = f5 = f6 = f7 = f8 = f9 = f10 = 0;
          try
          {
            f1 = rs.getInt("KOD_DOPRAVY");
          }
          catch (Exception e) {}
          try
          {
            f2 = rs.getInt("KOD_DOPRAVY2");
          }
          catch (Exception e) {}
          try
          {
            f3 = rs.getInt("KOD_DOPRAVY3");
          }
          catch (Exception e) {}
          try
          {
            f4 = rs.getInt("KOD_DOPRAVY4");
          }
          catch (Exception e) {}
          try
          {
            f5 = rs.getInt("KOD_DOPRAVY5");
          }
          catch (Exception e) {}
          try
          {
            f6 = rs.getInt("KOD_DOPRAVY6");
          }
          catch (Exception e) {}
          try
          {
            f7 = rs.getInt("KOD_DOPRAVY7");
          }
          catch (Exception e) {}
          try
          {
            f8 = rs.getInt("KOD_DOPRAVY8");
          }
          catch (Exception e) {}
          try
          {
            f9 = rs.getInt("KOD_DOPRAVY9");
          }
          catch (Exception e) {}
          try
          {
            f10 = rs.getInt("KOD_DOPRAVY10");
          }
          catch (Exception e) {}
          // A transport counts as secondary if its SEKUNDARNITRANSPORT flag is nonzero or any of
          // the ten transport codes equals 60. Other transports are skipped without an error.
          if ((rs.getInt("SEKUNDARNITRANSPORT") == 0) && (f1 != 60) && (f2 != 60) && (f3 != 60)
            && (f4 != 60) && (f5 != 60) && (f6 != 60) && (f7 != 60) && (f8 != 60) && (f9 != 60)
            && (f10 != 60))
          {
            continue;
          }
          // proveď validace polí v transportu
          s2 = rs.getString("ICP");
          // Null and empty values are treated alike. Each failed validation throws to the per-row
          // catch, which logs it, counts an error and moves to the next row without writing a
          // line.
          if (s2 == null)
          {
            s2 = "";
          }
          if (s2.isEmpty())
          {
            throw new Exception("IČP indikujícího lékaře není zadané (číslo dokladu: " + currentTransportId + ")");
          }
          s3 = rs.getString("KAM_ICP");
          if (s3 == null)
          {
            s3 = "";
          }
          if (s3.isEmpty())
          {
            throw new Exception("IČP cílového ZZ není zadané (číslo dokladu: " + currentTransportId + ")");
          }
          // Searches batches of type 37 for the current year, month and insurer. An empty result
          // means the transport is in no generated batch.
          s4 = findDavkaId(currentTransportId, insurerId, "37");
          if (s4.isEmpty())
          {
            throw new Exception("Doklad nebyl nalezen ve vygenerovaných dávkách (číslo dokladu: " + currentTransportId + ")");
          }
          s5 = String.valueOf(currentTransportId);
          s = dateFormat.format(rs.getDate("DNE"));
          diagnosis = rs.getString("DIAGNOZA2");
          if (diagnosis == null)
          {
            diagnosis = "";
          }
          if (diagnosis.isEmpty())
          {
            throw new Exception("Související diagnóza není zadaná (číslo dokladu: " + currentTransportId + ")");
          }
          // zapiš záznam
          writePadded(outputStream, s2, 8); // IČP indikujícího lékaře
          writePadded(outputStream, s3, 8); // IČP cílového ZZ
          writePadded(outputStream, s4, 6); // id dávky
          writePadded(outputStream, s5, 7); // číslo dokladu
          writePadded(outputStream, s, 8); // datum
          writePadded(outputStream, diagnosis, 5); // diagnóza
          writePadded(outputStream, "\r\n", 2);
          // zapiš záznam do protokolu
          log(s2 + ", " + s3 + ", " + s4 + ", " + s5 + ", " + s + ", " + diagnosis + "\r\n");
          // With noTransports set, n is 0, 1 and 2 at the first three records and 3 at the fourth,
          // so the method returns right after writing four records for this insurer.
          if (noTransports && (n++ >= 3))
          {
            return; // stop after the fourth record
          }
        }
        catch (Exception e)
        {
          // Per-row failures are logged and counted but never stop the loop; generate fails the
          // run afterwards because errorCount is above zero.
          log("CHYBA: " + e.getMessage() + "\r\n");
          errorCount++;
        }
      }
    }
    catch (Throwable t)
    {
      // Errors outside a row, such as from rs.next(), propagate unchanged through sneakyThrow
      // without a throws clause.
      throw sneakyThrow(t);
    }
  }

  /**
   * Runs the whole export on the calling thread; synchronized keeps two runs on one instance from
   * interleaving the shared cursor and buffers. The labelled block is left by break on success or
   * through the catch on failure, and the finally closes the data file and saves the log in both
   * cases.
   */
  private synchronized void generate(boolean showResult)
  {
    ResultSet rs = null;
    Statement stmt = null;
    OutputStream outputStream = null;
    String s, s2, s3, uzivatel, virtualHospitalId, logFileName = null;
    boolean found;

    try
    {
      try
      {
        interrupted: {
          try
          {
            // Paired with disableShading in the finally, so shading is removed even when
            // validation fails.
            AppSupport.enableShading();
            s = null;
            batchCount = 0;
            year = startYear;
            month = startMonth;
            noTransports = AppContext.getLicenseCount() <= 0;
            // kontrola kódu územního pracoviště VZP
            virtualHospitalId = AppContext.getSetting("VZP");
            // Checked before any file name exists. A missing setting therefore ends the run with
            // neither a data file nor a log file, because logFileName is still null.
            if ((virtualHospitalId == null) || (virtualHospitalId.length() == 0))
            {
              throw new Exception("Kód územního pracoviště VZP není zadán, dávku nelze vygenerovat. "
                + "Kód zadejte ve vlastnostech souboru.");
            }
            // kontrola IČZ firmy
            s2 = AppContext.getSetting("ICZ");
            // zvol IČZ firmy, které existuje v databázi
            String[] addr = AppContext.getIczCodes();
            // Defaults to the first known ICZ code and switches to the configured ICZ only when it
            // is among the known codes. With no codes at all, s stays null and the run fails.
            s = null;
            if (addr.length > 0)
            {
              s = addr[0];
            }
            for (int i = 0; i < addr.length; i++)
            {
              if (addr[i].equals(s2))
              {
                s = addr[i];
              }
            }

            if ((s == null) || (s.length() == 0))
            {
              throw new Exception("IČZ firmy není zadáno, dávku nelze vygenerovat.");
            }
            // uživatelské jméno a role
            uzivatel = "čtenář";
            // Later checks override earlier ones, so SYSDBA in any case wins over operator, and
            // operator wins over dispatcher.
            if (AppContext.isDispatcher)
            {
              uzivatel = "dispečer";
            }
            if (AppContext.isOperator)
            {
              uzivatel = "operátor";
            }
            if (AppContext.userName.equalsIgnoreCase("SYSDBA"))
            {
              uzivatel = "administrátor";
            }
            // příprava řetězce pro název souboru
            String fileNamePrefix = "PPNP";
            // Both names take the form PPNP_MMYY_MMYY from the two-digit start and end values. For
            // example, months 3 and 5 of years ending in 05 give PPNP_0305_0505.txt and
            // PPNP_0305_0505.log.
            String beginningMonth = String.valueOf(startMonth);
            String beginningYear = String.valueOf(startYear % 100);
            String fileNameBegin;
            String endMonth1;
            String endYear1;
            String fileNameEnd;
            String logDateEnd;
            String dataFileName1;
            String logDate;

            if (beginningMonth.length() < 2)
            {
              beginningMonth = '0' + beginningMonth;
            }
            if (beginningYear.length() < 2)
            {
              beginningYear = '0' + beginningYear;
            }
            fileNameBegin = fileNamePrefix + '_' + beginningMonth + beginningYear;
            logDate = beginningMonth + '/' + beginningYear;
            endMonth1 = String.valueOf(endMonth);
            endYear1 = String.valueOf(endYear % 100);
            if (endMonth1.length() < 2)
            {
              endMonth1 = '0' + endMonth1;
            }
            if (endYear1.length() < 2)
            {
              endYear1 = '0' + endYear1;
            }
            fileNameEnd = fileNameBegin + '_' + endMonth1 + endYear1;
            logDateEnd = endMonth1 + '/' + endYear1;
            logFileName = fileNameEnd + ".log";
            dataFileName1 = fileNameEnd + ".txt";
            // HLAVIČKA
            log(("PROTOKOL o generování sekundárních převozů").toUpperCase()
              + " ze dne " + dateTimeFormat.format(new Date()) + "\r\n\r\n");
            // A single-month period prints only one MM/YY.
            log("Období: " + logDate + (logDate.equals(logDateEnd) ? "" : " - " + logDateEnd) + "\r\n");
            log("Kód územního pracoviště VZP: " + virtualHospitalId + "\r\n");
            log("IČZ firmy: " + s + "\r\n");
            log("Pojišťovna: " + this.insurerId + "\r\n");
            log("Zdrojový soubor: " + AppContext.dataFile + "\r\n");
            log("Cílový adresář: " + targetDir + "\r\n");
            log("Cílový soubor: " + dataFileName1 + "\r\n");
            log("Uživatel: " + AppContext.userName + " (" + uzivatel + ")\r\n");
            log("\r\n\r\n");
            // pokud datový soubor s daným názvem již existuje, je nutné potvrzení
            if (dataFileName1 != null)
            {
              // Declining either overwrite prompt throws the message that the catch treats as a
              // warning. It also clears dataFileSaved, so the finally does not overwrite the
              // existing log.
              File dataFile = new File(targetDir, dataFileName1);
              if (dataFile.exists())
              {
                s = dataFile.getCanonicalPath() + "\n\nSoubor již existuje. Chcete tento soubor přepsat?";
                MessageBox dlg = new MessageBox(shell, 65733);

                dlg.setText(AppInfo.getAppName());
                dlg.setMessage(s);
                s = "Datový soubor a log nebyl uložen.";
                // Any answer other than the one returning 64 counts as a refusal.
                if (dlg.showMessageBox() != 64)
                {
                  dataFileSaved = false;
                  throw new Exception(s);
                }
              }
              // pokud soubor protokolu s daným názvem již existuje, je nutné potvrzení
              File logFile = new File(targetDir, logFileName);
              if (logFile.exists())
              {
                s = logFile.getCanonicalPath() + "\n\nSoubor již existuje. Chcete tento soubor přepsat?";
                MessageBox dlg = new MessageBox(shell, 65733);

                dlg.setText(AppInfo.getAppName());
                dlg.setMessage(s);
                s = "Datový soubor a log nebyl uložen.";
                if (dlg.showMessageBox() != 64)
                {
                  dataFileSaved = false;
                  throw new Exception(s);
                }
              }
            }
            // Opened with append set to false, so an existing data file is truncated only after
            // any overwrite prompts were accepted. This one stream receives the records of every
            // month and insurer.
            outputStream = new FileOutputStream(new File(targetDir, dataFileName1), false);
            // projdi všechny měsíce období
            while (true)
            {
              // text období
              s = String.valueOf(month);
              s2 = String.valueOf(year % 100);
              if (s.length() < 2)
              {
                s = '0' + s;
              }
              if (s2.length() < 2)
              {
                s2 = '0' + s2;
              }
              // s3 is the MM/YY label used in the missing-insurer error for this month.
              s3 = s + '/' + s2;
              // Validity is tested on day 2 of the month in d.M.yyyy form without zero padding,
              // the same form isInsurerValid uses.
              String dateCriteria = "2." + month + "." + year;

              // vyber všechny pojišťovny platné v daném období
              insurerIds.clear();
              // Starts with the insurers valid on that day, even if none of their transports occur
              // in the month.
              stmt = Database.getConnection().createStatement();
              rs = stmt.executeQuery(Database.insurerQueryForDate(-1, -1) + " AND (PLATNOST_OD <= '" + dateCriteria + "') AND ('" + dateCriteria + "' <= PLATNOST_DO);");
              while (rs.next())
              {
                s = String.valueOf(rs.getInt("ID"));
                insurerIds.add(s);
              }
              rs.close();
              stmt.close();
              // --------------------------------------------------------------
              // ZJISTI SEZNAM POJIŠŤOVEN V DOKLADECH
              // --------------------------------------------------------------
              stmt = AppContext.connection.createStatement();
              // Collects every insurer referenced by the month's transports. The primary column is
              // always included; columns 2 to 7 only when both the matching RC column and the
              // insurer column are set. TRANSPORT_ID stays in the result so a missing primary
              // insurer can be reported per transport.
              rs = stmt.executeQuery("SELECT DISTINCT POJISTOVNA_ID  AS ID, TRANSPORT_ID"
                + " FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ")"
                + " UNION SELECT DISTINCT POJISTOVNA_ID2 AS ID, TRANSPORT_ID"
                + " FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = "
                + month + ") AND (RC2 IS NOT NULL) AND (POJISTOVNA_ID2 IS NOT NULL)"
                + " UNION SELECT DISTINCT POJISTOVNA_ID3 AS ID, TRANSPORT_ID"
                + " FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = "
                + month + ") AND (RC3 IS NOT NULL) AND (POJISTOVNA_ID3 IS NOT NULL)"
                + " UNION SELECT DISTINCT POJISTOVNA_ID4 AS ID, TRANSPORT_ID"
                + " FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = "
                + month + ") AND (RC4 IS NOT NULL) AND (POJISTOVNA_ID4 IS NOT NULL)"
                + " UNION SELECT DISTINCT POJISTOVNA_ID5 AS ID, TRANSPORT_ID"
                + " FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = "
                + month + ") AND (RC5 IS NOT NULL) AND (POJISTOVNA_ID5 IS NOT NULL)"
                + " UNION SELECT DISTINCT POJISTOVNA_ID6 AS ID, TRANSPORT_ID"
                + " FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = "
                + month + ") AND (RC6 IS NOT NULL) AND (POJISTOVNA_ID6 IS NOT NULL)"
                + " UNION SELECT DISTINCT POJISTOVNA_ID7 AS ID, TRANSPORT_ID"
                + " FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = "
                + month + ") AND (RC7 IS NOT NULL) AND (POJISTOVNA_ID7 IS NOT NULL)");
              found = false;
              while (rs.next())
              {
                s = rs.getString("ID");
                // pokud pojišťovna není zvolena, zapiš chybu do protokolu
                if (s == null)
                {
                  // A missing insurer is logged for each transport, but the run stops only after
                  // all rows, so every such transport appears in the log.
                  log("        CHYBA: není nastavena pojišťovna (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ")!\r\n");
                  errorCount++;
                  found = true;
                }
                // pokud pojišťovna ještě není v seznamu, přidej ji
                else
                {
                  boolean addedNew = true;

                  // Scans for a case-insensitive duplicate, with the update clause recomputing
                  // addedNew before i advances. For example, with the list [111, 201] and s equal
                  // to 201, addedNew is true after 111 and false after 201, so the loop stops
                  // without adding.
                  for (int i = 0; addedNew && (i < insurerIds.size()); addedNew = !s.equalsIgnoreCase((String) insurerIds.get(i)), i++)
                  {
                    ;
                  }
                  // nová nalezená pojišťovna
                  if (addedNew)
                  {
                    insurerIds.add(s);
                  }
                }
              }
              rs.close();
              stmt.close();
              if (found)
              {
                // Throwing here goes to the catch, so the run ends with this message after the
                // individual errors were already counted.
                throw new Exception("Všechny doklady v období " + s3
                  + " musí mít nastavenu zdravotní pojišťovnu!\n"
                  + "Prosím zadejte chybějící data.");
              }
              // --------------------------------------------------------------
              // ZPRACUJ KAŽDOU NALEZENOU POJIŠŤOVNU
              // --------------------------------------------------------------
              s = "";
              if (!s.isEmpty())
              {
                s += " AND ";
              }
              for (int i = 0; i < insurerIds.size(); i++)
              {
                // doplň číslo pojišťovny nulami na tři znaky
                s2 = (String) insurerIds.get(i);
                // Pads codes to three digits, so 1 becomes 001. The padded code is what the
                // filter, the insurer checks and findDavkaId compare against.
                while (s2.length() < 3)
                {
                  s2 = '0' + s2;
                }
                // pokud se kód pojišťovny shoduje s kódem povoleným, pokračuj
                if ((this.insurerId.isEmpty()) || this.insurerId.equals(s2))
                {
                  stmt = AppContext.connection.createStatement();
                  // Reads the month's TYP 3 transports in TRANSPORT_ID order, highest ID first
                  // within each transport; writeTransports relies on this order to skip repeated
                  // rows. The s prefix is empty here.
                  rs = stmt.executeQuery("SELECT * FROM TRANSPORT WHERE (" + s + " (OBDOBI_ROK = " + year
                    + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 3)) ORDER BY TRANSPORT_ID ASC, ID DESC;");
                  writeTransports(outputStream, s2, rs);
                  rs.close();
                  stmt.close();
                }
              }
              // další měsíc
              if (++month > 12)
              {
                // December rolls over to January of the next year.
                year++;
                month = 1;
              }
              // konec období
              if (((year == endYear) && (month > endMonth)) || noTransports || (year > endYear))
              {
                // Stops once the cursor passes the end month. With an end month of 12, the cursor
                // moves to next year's January and year > endYear ends the loop; noTransports
                // stops the loop after the first month.
                break;
              }
            }
            log("\r\n");
            if (errorCount > 0)
            {
              log("Došlo k chybám během generování souboru!\r\n");
            }
            else
            {
              log("Generování souboru bylo úspěšně dokončeno.\r\n");
            }
            log("Počet chyb: " + errorCount + "\r\n");
            // The warning count is always logged as 0.
            log("Počet varování: " + 0 + "\r\n");
            if (errorCount > 0)
            {
              // Any logged error fails the run, so resultCode stays 0 and no commit follows.
              throw new Exception("Opravte všechny chyby v protokolu o vygenerování souboru.");
            }
            resultCode = 1;
            // Leaves the labelled block and skips the catch.
            break interrupted;
          } // END OF TRY
          catch (Exception e)
          {
            // Only the overwrite-refusal message counts as a warning. A null message throws inside
            // the inner try and leaves the case an error.
            boolean warning = false;
            try
            {
              if (e.getMessage().equals("Datový soubor a log nebyl uložen."))
              {
                warning = true;
              }
            }
            catch (Exception e2) {}
            log(warning ? ("\r\nVAROV" + ("á").toUpperCase() + "NÍ:\r\n") : "\r\nCHYBA:\r\n");
            log(e.getMessage());
            // Without a dialog shell, the exception goes back to the caller, and the finally still
            // saves the log first.
            if (shell != null)
            {
              cz.jalrofen.lib.ui.MessageBox msgBox = new cz.jalrofen.lib.ui.MessageBox(shell, (warning ? 8
                : 1) | 0x20 | 0x10000);
              msgBox.setText(AppInfo.getAppName());
              msgBox.setMessage((warning ? "" : "Došlo k chybám během generování souboru!\n\n") + e.getMessage());
              msgBox.showMessageBox();
            }
            else
            {
              throw e;
            }
          }
        }
      }
      finally
      {
        // Runs after success, error and rethrow alike.
        if (outputStream != null)
        {
          outputStream.close();
        }
        AppSupport.disableShading();
        try
        {
          // Failures while saving the log are ignored so they cannot replace the original outcome.
          if ((logFileName != null) && dataFileSaved)
          {
            saveFile(logFileName, logContent.toString().getBytes());
          }
        }
        catch (Exception e) {}
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  // metoda vrátí id dávky, ve které je uveden daný doklad, nebo prázdný řetězec
  private String findDavkaId(int transportId, String insurerId, String editSoubor1Format)
    throws IOException, SQLException
  {
    // Returns the ID of the first batch, newest CISLO first, whose stored content has a record
    // with this transport number. The transportId parameter is reused for that batch ID after its
    // string form is kept in s.
    String s;
    String s2;
    Statement stmt = null;
    ResultSet rs = null;

    s = String.valueOf(transportId);
    if (insurerId == null)
    {
      insurerId = "";
    }
    try
    {
      stmt = AppContext.connection.createStatement();
      // An empty type means any type of zero or more; the year and month come from generate's
      // cursor.
      rs = stmt.executeQuery("SELECT * FROM DAVKA WHERE " + (editSoubor1Format.isEmpty()
        ? "(TYP >= 0)" : "(TYP = " + editSoubor1Format + ")") + " AND (OBDOBI_ROK="
        + year + ") AND (OBDOBI_MESIC=" + month + ") ORDER BY CISLO DESC, ID DESC;");
      while (rs.next())
      {
        s2 = rs.getString("POJISTOVNA_ID");
        // An empty insurer matches the batches of every insurer.
        if ((insurerId.length() == 0) || s2.equals(insurerId))
        {
          transportId = rs.getInt("ID");
          // Batches with a negative ID are skipped.
          if (transportId < 0)
          {
            continue;
          }
          // projdi všechny řádky dávky
          InputStream inputStream = rs.getBinaryStream("KDAVKA");
          Character transportType;
          int recordNumber = 1;
          RecordHeader r;
          int read, i, j, length = 0;
          // inputBuffer holds one read, while buffer collects the current line across reads, so a
          // line split between two reads is joined. A single line is limited to 65536 bytes.
          byte[] inputBuffer = new byte[65536];
          byte[] buffer = new byte[65536];

          while ((read = inputStream.read(inputBuffer)) > 0)
          {
            i = 0;
            while (i < read)
            {
              for (j = i; (j < read) && (inputBuffer[j] != '\n') && (inputBuffer[j] != '\r'); j++)
              {
                buffer[length++] = inputBuffer[j];
              }
              // pokud jsme na konci řádku, vytvoř z něj záznam
              if ((length > 0) && (j < read)
                && ((inputBuffer[j] == '\n') || (inputBuffer[j] == '\r')))
              {
                // A line is complete only when a CR or LF follows within this read; otherwise its
                // bytes stay in buffer for the next read.
                byte[] record = new byte[length];

                for (int k = 0; k < length; k++)
                {
                  record[k] = buffer[k];
                }
                // The first byte of each line is the record type passed to RecordHeader. The line
                // number counts from 1 and increases only for non-empty lines.
                transportType = new Character((char) buffer[0]);
                r = new RecordHeader(recordNumber++, transportType, record, 'T');
                length = 0;
                // porovnej číslo dokladu
                if (s.equals(r.id))
                {
                  return String.valueOf(transportId);
                }
              }
              // posuň se za konec řádku
              while ((j < read) && ((inputBuffer[j] == '\n') || (inputBuffer[j] == '\r')))
              {
                // Runs of CR and LF are skipped together, so blank lines create no record and do
                // not advance recordNumber.
                j++;
              }
              i = j;
            }
          }
          // poslední řádek bez ukončení
          if ((length > 0) && s.equals(new RecordHeader(recordNumber, new Character((char) buffer[0]),
              java.util.Arrays.copyOf(buffer, length), 'T').id))
          {
            // A final line without a line end is still checked, using the next record number.
            return String.valueOf(transportId);
          }
        }
      }
    }
    finally
    {
      // The result set and statement are closed even when a match returns early.
      if (rs != null)
      {
        rs.close();
      }
      if (stmt != null)
      {
        stmt.close();
      }
    }
    return "";
  }

  // metoda ověří platnost pojišťovny v daném období
  private boolean isInsurerValid(String insurerId)
  {
    String categoryCond;
    Statement stmt = null;
    ResultSet rs = null;

    try
    {
      // Uses day 2 of the cursor month; the insurer is valid if its PLATNOST_OD..PLATNOST_DO range
      // contains that day.
      categoryCond = "2." + month + "." + year;
      stmt = Database.getConnection().createStatement();
      rs = stmt.executeQuery(Database.insurerQueryForDate(-1, -1) + " AND (ID = " + insurerId + ") AND (PLATNOST_OD <= '"
        + categoryCond + "') AND ('" + categoryCond + "' <= PLATNOST_DO);");
      if (rs.next())
      {
        return true;
      }
    }
    catch (Exception e2) {}
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }
      }
      catch (Exception e) {}
      try
      {
        if (stmt != null)
        {
          stmt.close();
        }
      }
      catch (Exception e) {}
    }
    // Any query error, including a malformed code, gives false, exactly like a missing row.
    return false;
  }

  // metoda zapíše zprávu do protokolu
  private void log(String s)
  {
    logContent.append(s);
    progressText.append(s);
    // aktualizuj zobrazení protokolu
    if (progressWidget != null)
    {
      // The whole text is replaced, the widget is repainted and the caret moves to the end. This
      // keeps the newest line visible while generate blocks the event loop.
      progressWidget.setText(progressText.toString());
    }
    if (progressWidget != null)
    {
      progressWidget.update();
    }
    if (progressWidget != null)
    {
      progressWidget.setSelection(progressText.length());
    }
  }

  // metoda uloží data do souboru v cílovém adresáři
  private void saveFile(String fileName, byte[] bytes) throws IOException
  {
    // Overwrites any existing file of that name in the target directory.
    FileOutputStream outputStream = new FileOutputStream(new File(targetDir, fileName), false);

    outputStream.write(bytes);
    outputStream.flush();
    outputStream.close();
  }

  // metoda zapíše řetězec zarovnaný doprava na danou délku do výstupního proudu
  private void writePadded(OutputStream outputStream, String s, int n)
  {
    byte[] windOneTwentyBytes;
    String s2;

    try
    {
      if (s == null)
      {
        s = "";
      }
      // Length is measured in CP852 bytes, which are also the bytes written, so field widths count
      // encoded bytes.
      windOneTwentyBytes = s.getBytes("CP852");
      // řetězec se do pole nevejde
      if (windOneTwentyBytes.length > n)
      {
        s2 = "";
        // currentTransportId is the last transport read, so the message names the record being
        // written.
        if (currentTransportId > 0)
        {
          s2 = " (číslo dokladu: " + currentTransportId + ")";
        }
        throw new Exception(("ř").toUpperCase()
          + "etězec '" + s + "' nelze zapsat do pole " + n
          + " znaků" + s2 + ".");
      }
      byte[] cislo = { (byte) ' ' };

      // Writes n minus the byte length as spaces before the value. For "ABC" with n 5, the test
      // passes at 3<5 and 3<4 and fails at 3<3, giving two spaces; an exact fit, such as CRLF in
      // 2, gets none.
      while (windOneTwentyBytes.length < n--)
      {
        outputStream.write(cislo);
      }
      outputStream.write(windOneTwentyBytes);
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  /**
   * Draws text onto printer pages from the top-left margin, breaking at CR, LF or CRLF and
   * wrapping whole words at rightLimit. It needs printJob, textRenderer, the margins, lineHeight
   * and spaceWidth set the way printLog sets them.
   */
  final void layoutText()
  {
    printJob.startPage();
    // počáteční pozice na stránce
    wordBuffer = new StringBuffer();
    cursorX = leftMargin;
    cursorY = topMargin;
    charIndex = 0;
    textLength = text.length();
    while (charIndex < textLength)
    {
      char ch = text.charAt(charIndex);

      charIndex++;
      switch (ch)
      {
        case 0:
          // nulové znaky se vynechávají
          break;
        case '\t':
          // A tab ends the current word and advances by spaceWidth, the width of four spaces.
          flushWord();
          cursorX += spaceWidth;
          break;
        case '\n':
        case '\r':
          // A CR directly followed by LF is consumed as one break.
          if ((ch == '\r') && (charIndex < textLength) && (text.charAt(charIndex) == '\n'))
          {
            charIndex++;
          }
          flushWord();
          newLine();
          break;
        default:
          wordBuffer.append(ch);
          // Whitespace ends the word but stays in it, so its width counts when the word is drawn.
          if (Character.isWhitespace(ch))
          {
            flushWord();
          }
      }
    }
    flushWord();
    // newLine may already have ended the last page without starting another; cursorY is then past
    // the limit, and this check keeps that page from being ended twice.
    if (cursorY + lineHeight <= bottomLimit)
    {
      printJob.endPage();
    }
  }

  // metoda vypíše slovo, případně ho zalomí na další řádek
  private void flushWord()
  {
    if (wordBuffer.length() > 0)
    {
      String word = wordBuffer.toString();
      // Width is measured with the printer font set on the GC.
      int width = textRenderer.stringExtent(word).x;

      // pokud se slovo na řádek nevejde, přejdi na další řádek
      if (cursorX + width > rightLimit)
      {
        // A word wider than a whole line still wraps only once and is then drawn from the left
        // margin past rightLimit.
        newLine();
      }
      textRenderer.drawString(word, cursorX, cursorY, false);
      cursorX += width;
      wordBuffer.setLength(0);
    }
  }

  private void newLine()
  {
    cursorX = leftMargin;
    cursorY += lineHeight;
    // A page ends when the next line would not fit, and a new one starts only while text remains;
    // layoutText checks this before its final endPage.
    if (cursorY + lineHeight > bottomLimit)
    {
      printJob.endPage();
      if (charIndex + 1 < textLength)
      {
        cursorY = topMargin;
        printJob.startPage();
      }
    }
  }

  // metoda zobrazí dialog a vygeneruje soubor
  public final int showDialog()
  {
    boolean temp;
    int defaultButtonHeight = AppContext.getButtonHeight();

    if (parentShell == null)
    {
      shell = new org.eclipse.swt.widgets.Shell(67680);
    }
    else
    {
      shell = new org.eclipse.swt.widgets.Shell(parentShell, 67680);
    }
    // DPI divided by 25.4 gives pixels per millimetre, so the window is about 200 by 150 mm, plus
    // one button height in width and four in height.
    double w = org.eclipse.swt.widgets.Display.getDefault().getDPI().x;
    double h = org.eclipse.swt.widgets.Display.getDefault().getDPI().y;

    w /= 25.4;
    h /= 25.4;
    shell.setSize(new org.eclipse.swt.graphics.Point((int) (w * 200.0) + defaultButtonHeight, (int) (h * 150.0) + 4 * defaultButtonHeight));
    // vycentruj okno
    if (parentShell != null)
    {
      org.eclipse.swt.graphics.Rectangle frect = parentShell.getBounds();
      org.eclipse.swt.graphics.Rectangle erect = shell.getBounds();
      int x, y;
      // Centres on the parent, clamped so neither coordinate becomes negative.
      x = Math.max(0, frect.x + frect.width / 2 - erect.width / 2);
      y = Math.max(0, frect.y + frect.height / 2 - erect.height / 2);
      shell.setLocation(x, y);
    }
    shell.addShellListener(new ProtocolCloseHandler(this));
    shell.setText("Generování souboru sekundárních převozů");
    // textové pole protokolu
    progressWidget = new org.eclipse.swt.widgets.Text(shell, 522);
    progressWidget.setBounds(new org.eclipse.swt.graphics.Rectangle(0, 0, shell.getClientArea().width, shell.getClientArea().height - defaultButtonHeight - 21));
    progressWidget.setBackground(shell.getDisplay().getSystemColor(1));
    progressWidget.setForeground(shell.getDisplay().getSystemColor(2));
    //	tlačítko tisku
    org.eclipse.swt.widgets.Button button = new org.eclipse.swt.widgets.Button(shell, 0);

    button.setBounds(new org.eclipse.swt.graphics.Rectangle(shell.getClientArea().width - 132 - defaultButtonHeight, shell.getClientArea().height - defaultButtonHeight - 10, defaultButtonHeight + 2, defaultButtonHeight));
    button.setToolTipText("tisk logu");
    org.eclipse.swt.graphics.Image icon = BlueSpeechIcon.getImage();

    icon.setBackground(button.getBackground());
    button.setImage(icon);
    button.addSelectionListener(new PrintAction(this));
    // tlačítko zavřít
    button = new org.eclipse.swt.widgets.Button(shell, 0);
    button.setBounds(new org.eclipse.swt.graphics.Rectangle(shell.getClientArea().width - 120, shell.getClientArea().height - defaultButtonHeight - 10, 100, defaultButtonHeight));
    button.setText("&Zavřít");
    button.setToolTipText("zavřít okno");
    icon = BlueIcon.getImage();
    icon.setBackground(button.getBackground());
    button.setImage(icon);
    button.addSelectionListener(new ExitHandler(this));
    // vodorovný oddělovač
    org.eclipse.swt.widgets.Label separator = new org.eclipse.swt.widgets.Label(shell, 258);

    separator.setBounds(new org.eclipse.swt.graphics.Rectangle(0, progressWidget.getSize().y + 1, shell.getSize().x, 2));

    shell.setImage(XpmIconTen.getImage());
    shell.open();
    shell.update();
    // nastav font a barvy
    font = new org.eclipse.swt.graphics.Font(shell.getDisplay(), "Arial", 10, 0);
    headerPen = shell.getDisplay().getSystemColor(2);
    textPen = shell.getDisplay().getSystemColor(1);
    // generuj soubor
    generate(true);
    // smyčka událostí okna
    temp = true;
    // generate has already finished before this loop starts, because it is called directly above.
    // The loop then keeps the window open until it is disposed, ignoring exceptions from dispatch
    // and sleep.
    while (!shell.isDisposed())
    {
      temp = true;
      org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
      try
      {
        temp = display.readAndDispatch();
      }
      catch (Exception e) {}
      if (!temp)
      {
        try
        {
          display.sleep();
        }
        catch (Exception e) {}
      }
    }
    shell.dispose();
    // This is 1 only when generation succeeded and no later commit failed.
    return resultCode;
  }

  // the protocol window closes: a finished export is confirmed
  void onProtocolClosed()
  {
    // Only a successful run is committed.
    if (resultCode != 0)
    {
      saveData();
    }
  }

  // metoda potvrdí uložení dat do databáze
  void saveData()
  {
    try
    {
      AppSupport.enableShading();
      // Commits the shared connection's transaction; the success message appears only when the
      // data file was kept.
      AppContext.connection.commit();
      if (dataFileSaved)
      {
        cz.jalrofen.lib.ui.MessageBox msgBox = new cz.jalrofen.lib.ui.MessageBox(shell, 65570);
        msgBox.setText(AppInfo.getAppName());
        msgBox.setMessage("Data byla úspěšně uložena.");
        msgBox.showMessageBox();
      }
    }
    catch (Exception e)
    {
      // A failed commit sets the result to 0, so showDialog reports failure.
      resultCode = 0;
      cz.jalrofen.lib.ui.MessageBox msgBox = new cz.jalrofen.lib.ui.MessageBox(shell, 65569);
      msgBox.setText(AppInfo.getAppName());
      msgBox.setMessage("Došlo k chybě během ukládání dat:\n\n" + e.getMessage());
      msgBox.showMessageBox();
      return;
    }
    finally
    {
      AppSupport.disableShading();
    }
  }

  // metoda vytiskne text protokolu na tiskárnu
  void printLog(org.eclipse.swt.printing.Printer printer, String jobName)
  {
    // Nothing is printed if the job cannot start.
    if (printer.startJob(jobName))
    {
      org.eclipse.swt.graphics.Rectangle clientArea = printer.getClientArea();
      org.eclipse.swt.graphics.Rectangle trim = printer.computeTrim(0, 0, 0, 0);
      org.eclipse.swt.graphics.Point dpi = printer.getDPI();
      // okraje jeden palec
      leftMargin = dpi.x + trim.x;
      rightLimit = clientArea.width - dpi.x + trim.x + trim.width;
      topMargin = dpi.y + trim.y;
      bottomLimit = clientArea.height - dpi.y + trim.y + trim.height;
      StringBuffer buffer = new StringBuffer(4);
      for (int i = 0; i < 4; i++)
      {
        buffer.append(' ');
      }
      indent = buffer.toString();
      textRenderer = new org.eclipse.swt.graphics.GC(printer);
      org.eclipse.swt.graphics.FontData fontData = font.getFontData()[0];
      // Fonts and colours belong to a device, so the screen font and colours are recreated on the
      // printer and disposed after the job.
      printFont = new org.eclipse.swt.graphics.Font(printer, fontData.getName(), fontData.getHeight(), fontData.getStyle());
      textRenderer.setFont(printFont);
      // spaceWidth measures the four-space indent that layoutText advances for a tab, and
      // lineHeight is the full line height of the print font.
      spaceWidth = textRenderer.stringExtent(indent).x;
      lineHeight = textRenderer.getFontMetrics().getHeight();
      org.eclipse.swt.graphics.RGB rgb = headerPen.getRGB();
      headerSurface = new org.eclipse.swt.graphics.Color(printer, rgb);
      textRenderer.setForeground(headerSurface);
      org.eclipse.swt.graphics.RGB rgb2 = textPen.getRGB();
      textSurface = new org.eclipse.swt.graphics.Color(printer, rgb2);
      textRenderer.setBackground(textSurface);
      layoutText();
      printer.endJob();
      printFont.dispose();
      headerSurface.dispose();
      textSurface.dispose();
      textRenderer.dispose();
    }
  }

  // vyhodí výjimku bez nutnosti ji deklarovat
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is erased, so the original exception is thrown unchanged. Callers write throw
    // sneakyThrow(t), so the compiler treats the statement as leaving the method.
    throw (T) thrown;
  }
}
