/*
 * Builds a monthly per-area kilometre report and shows it in a print preview, after an optional
 * options dialog. run opens the dialog and pumps SWT events until the shell is disposed. It then
 * counts the days of the month, gives every day one Properties map in each of the two day-indexed
 * arrays, and, when the failed field is nonzero, calls buildReport and opens a PrintPreview on the
 * result. buildReport reads area names, STAZKA totals and TRANSPORT rows through
 * AppContext.connection and sums kilometres per day and area into those maps. It then lays out a
 * ReportDocument: a header sheet, one sheet for each pair of areas, and a footer sheet. The day
 * maps must exist before buildReport runs, because it stores into them without creating them.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * Holds all state for one report run: the dialog, the period, the gathered per-day totals and the
 * built document; the fields are shared between run, buildReport and the listeners that receive
 * this instance.
 */
public final class AreaReport
{
    /**
     * Gate read by run once the dialog has closed: a nonzero value makes run build and preview the
     * report. Inside this class it is set only when the internal-document check fails; it is
     * package-visible, so the dialog's listeners can reach it.
     */
    int failed = 0;
  /**
   * May be null; then the dialog becomes a top-level shell and is not centred, and error messages
   * get a null parent.
   */
  private org.eclipse.swt.widgets.Shell   parentShell = null;
  /**
   * Options dialog created by run; the event loop in run ends when this shell is disposed.
   */
  org.eclipse.swt.widgets.Shell           dialog = null;
  /**
   * Filled by buildReport and handed to PrintPreview; addDemoStamp reads its root width, so the
   * root must be set before that call.
   */
  ReportDocument            document = null;
  /**
   * Report period; month is 1-based, which is why every Calendar use subtracts 1 from it.
   */
  private int year, month;
  /**
   * Indexed by day of month as returned by SQL EXTRACT(DAY). Each map holds area name to Integer
   * kilometres. Only slots 1..daysInMonth get a map in run; slot 0 and the slots past the month
   * stay null.
   */
  private Properties[] dailyTransportKm = new Properties[35], dailyInternalKm = new Properties[35];
  /**
   * Area names in query order; buildReport takes them two at a time, one pair per sheet, so their
   * order sets the column order on the printed report.
   */
  private ArrayList areas = new ArrayList();
  /**
   * Computed in run before buildReport; it bounds both day loops and therefore the vertical
   * position of the total row.
   */
  private int daysInMonth = 0;
  /**
   * When false, TRANSPORT rows with a negative TYP are skipped; it also sets the starting state of
   * the dialog's check box.
   */
  boolean includeInternal = false;

/**
 * Only stores its arguments; no database or UI work happens until run is called.
 */
public AreaReport(org.eclipse.swt.widgets.Shell parentShell, int year, int month)
  {
    this.parentShell = parentShell;
    this.year = year;
    this.month = month;
  }

  /**
   * Adds a large centred "DEMO" label to one sheet when AppContext reports demo mode, and does
   * nothing otherwise.
   */
  private void addDemoStamp(ItemTree newSheet)
  {
    if (!AppContext.isDemo()) return;
    // A 99-point face with the same style value as the bold fonts in buildReport, so that the
    // stamp covers most of a sheet.
    org.eclipse.swt.graphics.FontData[] font = new org.eclipse.swt.graphics.FontData[] {new org.eclipse.swt.graphics.FontData("Times New Roman",99,1)};
    ItemTree newObject = ReportDocument.addElement(newSheet, 0, document.createLabel());
    newObject.getItem("text").stringValue = "DEMO";
    // Takes the root width minus 1, as the header and footer items do, so this needs document.root
    // to exist already; buildReport calls it only after the root is built.
    ReportDocument.setDoubleProperty(newObject,"width",document.root.getItem("width").doubleValue-1.0); 
    ReportDocument.setDoubleProperty(newObject,"top",30.0);
    ReportDocument.setDoubleProperty(newObject,"height",90.0);
    ReportDocument.setIntProperty(newObject,"text align",1);
    ReportDocument.setIntProperty(newObject,"text color",0x00FF7F7F);
    newObject.getItem("font").items = font;
  }
  
  /**
   * Runs three queries that fill the day maps, then builds the document tree, all inside shading
   * that the finally block turns off again. It needs run to have created the day maps first. A
   * TRANSPORT row whose code has no matching KOD_VYKONU entry throws, and that aborts the whole
   * report.
   */
  private void buildReport() throws Exception
  {
    try
    {    
      document = new ReportDocument();
      try
      {
        // Paired with disableShading in the inner finally, so shading is switched off even when a
        // query or the code lookup throws.
        AppSupport.enableShading();
        document.path = "Výkaz za oblasti";
        
        // Fonts are created only after the data queries, just before layout; the declarations sit
        // here so they share scope with the layout code.
        org.eclipse.swt.graphics.FontData[] plainFont = null,boldFont = null,italicFont = null,headerFont = null,smallFont = null;
        int atDay = 0;
        ItemTree areaSheet,newSheet,dayLabel;
        ItemTree newObject;
        SimpleDateFormat dayFormat;
        Calendar date;
        int totalTransportKm = 0,totalTransportKm2;
        int totalInternalKm = 0,totalInternalKm2;
        int area2Id,area1Id;
        String area1Name,area2Name;

        {
          // Distinct OBLAST values of LIDE rows with TYP 3, sorted. Only these names get columns,
          // so kilometres booked under an area that has no such row are summed but never printed.
          Statement stmt = AppContext.connection.createStatement();
          ResultSet rs = stmt.executeQuery("SELECT DISTINCT OBLAST FROM LIDE WHERE (TYP=3) ORDER BY OBLAST;");
          while(rs.next()) areas.add(rs.getString("OBLAST"));
          rs.close();
          stmt.close();
        }
        
        int maxRow = 0;
        boolean demo = AppContext.isDemo();
        Statement stmt = AppContext.connection.createStatement();
        // One row per STAZKA entry of the period. Its internal kilometres are the sum of the four
        // CELKEM columns, and it is tied to an area through the driver's LIDE row. Year and month
        // are concatenated into the SQL as plain integers.
        ResultSet rs = stmt.executeQuery(
          "SELECT EXTRACT(DAY FROM STAZKA_OD) AS DEN, "+
          "(CELKEM_TRANSPORTY + CELKEM_LSPP + CELKEM_ZS + CELKEM_PRAZDNE) AS INTERNIKM, "+
          "LIDE.OBLAST FROM STAZKA, LIDE "+
          "WHERE (STAZKA.RIDIC=LIDE.ID) AND "+
          "(STAZKA.OBDOBI_ROK=" + year + ") AND "+
          "(STAZKA.OBDOBI_MESIC=" + month  + ");");
        String atDriverId;
        int km;
        while (rs.next())
        {
          // The day from EXTRACT(DAY) picks the array slot; it must fall in 1..daysInMonth, or the
          // put below meets a null map.
          atDay       = rs.getInt("DEN");
          atDriverId  = rs.getString("OBLAST");
          km          = rs.getInt("INTERNIKM");
          try
          {
            // Adds the earlier running total for this day and area. When there is none, get
            // returns null and intValue throws; the empty catch then leaves km at the row's own
            // value. Example: rows of 40 and 25 for the same day and area store 65.
            km += ((Integer)dailyInternalKm[atDay].get(atDriverId)).intValue();
          }
          catch(Exception e)
          {
          }
          // The Properties put needs a non-null area name as its key and the map that run created
          // for this day.
          dailyInternalKm[atDay].put(atDriverId,new Integer(km));
          if (demo)
          {
            // Demo limit: the counter is tested before it is incremented, so rows are accumulated
            // until the fourth one, and the loop breaks right after storing it.
            if (maxRow++ >= 3) break;
          }
        }
        rs.close();
        stmt.close();        
  
        // Reset so that each query gets its own demo row limit.
        maxRow = 0;
        Properties values = new Properties();
        Statement stmt2 = null;
        ResultSet rs2 = null;
        stmt2 = AppContext.connection.createStatement();
        // Builds a day.month.year text for day 2 of the report month, with month and year
        // unpadded. It is compared as a quoted literal against PLATNOST_OD and PLATNOST_DO, so
        // only codes valid on that day are loaded.
        String date1 = "2." +  month + "." + year;
        // Sorted by JEPAUSAL, then VZDALENOST_DO. If an ID appears more than once, the later row
        // in that order overwrites the earlier entries in values.
        rs2 = stmt2.executeQuery("SELECT * FROM KOD_VYKONU WHERE (("+"PLATNOST_OD <= '"+date1+"') AND ('"+date1+"' <= PLATNOST_DO)) ORDER BY JEPAUSAL, VZDALENOST_DO;");
        String kod = "";double cena = 0;int jeP = 0;
        while (rs2.next())
        {
          kod = rs2.getString("ID");
          cena = rs2.getDouble("BODUNAKM");
          // For a flat-rate code the per-km points are multiplied by the range limit
          // VZDALENOST_DO. Example: 2.5 points times 20 gives 50.
          if ((jeP = rs2.getInt("JEPAUSAL")) != 0) cena = cena * (double)rs2.getDouble("VZDALENOST_DO");
          // values holds two entries per code: the ID maps to the Double price, and the ID plus
          // "_JEPAUSAL" maps to the Integer flag that the transport loop looks up.
          values.put(kod,new Double(cena));
          values.put(kod+"_JEPAUSAL", new Integer(jeP));
          if (demo)
          {
            if (maxRow++ >= 3) break;
          }
        }
        rs2.close();
        stmt2.close();
        
        maxRow = 0;
        Statement stmt3 = AppContext.connection.createStatement();
        // TRANSPORT rows of the period with their day and driver area, ordered by TRANSPORT_ID
        // ascending and then ID descending, so that rows sharing a TRANSPORT_ID arrive together
        // with the highest ID first.
        ResultSet rs3 = stmt3.executeQuery("SELECT EXTRACT(DAY FROM DNE) AS DEN, TRANSPORT.*, LIDE.OBLAST FROM TRANSPORT, LIDE WHERE (TRANSPORT.RIDIC=LIDE.ID) AND (TRANSPORT.OBDOBI_ROK="+year+") AND (TRANSPORT.OBDOBI_MESIC="+month+") ORDER BY TRANSPORT.TRANSPORT_ID ASC, TRANSPORT.ID DESC;");
        int transportId = -1, oldTransportId = -1;
        double koef;
        int typDokladu,pausalId,kmLSPP,ksZPsDoprovodem;

        while (rs3.next())
        {
          transportId = rs3.getInt("TRANSPORT_ID");
          // Only the first row of each TRANSPORT_ID is used, which by the ordering is the one with
          // the highest ID; the others are skipped before any kilometres are counted.
          if (oldTransportId == transportId) continue;
          oldTransportId = transportId;
          typDokladu  = rs3.getInt("TYP");
          // Negative TYP rows are skipped unless the option is on; skipped rows still count as the
          // previous TRANSPORT_ID, so their duplicates stay skipped too.
          if (!includeInternal && typDokladu < 0) continue;

          atDay       = rs3.getInt("DEN");
          atDriverId  = rs3.getString("OBLAST");
          kmLSPP      = rs3.getInt("VZDALENOST_MET");
          koef        = rs3.getDouble("VZDALENOST_KOEF");
          // Reduces DOPROVOD to a 0 or 1 flag; any nonzero value counts as set.
          ksZPsDoprovodem = rs3.getInt("DOPROVOD") == 0 ? 0 : 1;
          kod = rs3.getString("KOD_DOPRAVY"); 
          
          // Up to seven legs: leg 0 comes from the unsuffixed columns, legs 1..6 from the columns
          // with suffixes 2..7. cp0 is filled only for legs 1 and up.
          int max = 7;
          double[] cp = new double[max];
          double[] cp0 = new double[max];
          int[] km2 = new int[max];
          
          cp[0] = rs3.getDouble("VZDALENOST");
          // Rounds half up by adding 0.5 and truncating. The coefficient applies only when
          // VZDALENOST_MET is positive. Example: 12.3 km with coefficient 1.5 gives 18.45 + 0.5 =
          // 18.95, stored as 18.
          km2[0] = (int)(0.5 + cp[0] * (kmLSPP > 0 ? koef : 1.0));
          // TYP 2 reads the extra legs; max starts at 1 for leg 0 and grows by one for each extra
          // leg found.
          if (typDokladu == 2)
          {
            max = 1;
            for (int j = 1; j < 7; j++)
            {
              // j starts at 1, so the suffix is always j+1 (2 to 7) and the empty-string branch is
              // never taken.
              String jj = j > 0 ? String.valueOf(j+1) : "";
              String RC = rs3.getString("RC"+jj);
              String COP = rs3.getString("POJISTOVNA_ID"+jj);
              
              // Stops at the first leg whose RC or POJISTOVNA_ID is null or empty; later suffixes
              // are ignored even when filled.
              if (COP == null || COP.isEmpty() || RC == null || RC.isEmpty()) break;
              max++;
              cp[j] = rs3.getDouble("VZDALENOST"+jj);
              cp0[j] = rs3.getDouble("VZDALENOST0"+jj);
              km2[j] = (int)(0.5 + cp[j] * (kmLSPP > 0 ? koef : 1.0));
            }
          }
          // TYP 3 looks for a code of at most two characters, starting with the unsuffixed
          // KOD_DOPRAVY.
          if (typDokladu == 3)
          {
            // find the first short transport code among the numbered columns
            pausalId = 1;
            // Tries suffixes 2 to 9 in turn and stops at the first short, non-null code. When none
            // fits, the loop ends once the counter reaches 10, and kod keeps the value read from
            // suffix 9.
            while(kod == null || kod.length() > 2)
            {
              if (++pausalId >= 10) break;
              String rad = String.valueOf(pausalId);
              kod = rs3.getString("KOD_DOPRAVY"+rad); 
              // This replaces cp[0] after km2[0] has already been computed from the unsuffixed
              // distance; below, only the escort branch for non-flat codes reads cp[0] again.
              cp[0] = rs3.getDouble("VZDALENOST"+rad);
            }
          }

          // A code with no loaded entry throws here. That aborts buildReport, and run reports the
          // message through AppContext.showError.
          Integer p = (Integer)values.get(kod+"_JEPAUSAL");
          if (p == null) throw new Exception("Kód dopravního výkonu "+kod+" nebyl nalezen.");
          
          // Reduces the stored flag to 0 or 1 for the branch below.
          jeP = p.intValue() != 0 ? 1 : 0;
          
          if (typDokladu == 2)
          {
            // With a coefficient in effect, TYP 2 counts the return distance as well: a single leg
            // is doubled, and with several legs the last leg also adds its VZDALENOST0 value.
            if (kmLSPP > 0)
            {
              if (max == 1)
              {
                // Example: 12 km with coefficient 1.2 gives 2 x 12 x 1.2 = 28.8; adding 0.5 gives
                // 29.3, stored as 29.
                km2[0] = (int) (0.5 + 2.0 * cp[0] * koef);
              }
              else
              {
                // Only the last leg changes. Example: with three legs, index 2 becomes the rounded
                // (cp0[2] + cp[2]) x koef.
                km2[max-1] = (int) (0.5 + (cp0[max-1] + cp[max-1]) * koef); // pocita od poslední
              }
            }
            // Folds legs 1..max-1 into leg 0. Example: km2 of 10, 4 and 7 with max 3 leaves 21 in
            // km2[0]; with max 1 nothing is added.
            for (int j = 1; j < max; j++)
            {
              km2[0] += km2[j];
            }
          }
          else
          
          if (ksZPsDoprovodem != 0)
          {
            // Reached only for rows that are not TYP 2 and have the escort flag set. A flat-rate
            // code doubles the already rounded km2[0]. Otherwise cp[0] is doubled and rounded
            // without the coefficient. Example: cp[0] 12.3 gives 24.6 + 0.5, stored as 25.
            km2[0] = jeP != 0 ? 2*(km2[0]) : (int)((2 * cp[0]) + 0.5); // na cíl a zpět
          }
          
          km = km2[0];

          try
          {
            // Same accumulation as the STAZKA loop: no earlier entry makes intValue throw, and km
            // keeps this transport's value.
            km += ((Integer)dailyTransportKm[atDay].get(atDriverId)).intValue();
          }
          catch(Exception e)
          {
          }
          // As above, the day must have a map from run, and the area name must not be null.
          dailyTransportKm[atDay].put(atDriverId,new Integer(km));
          if (demo)
          {
            if (maxRow++ >= 3) break;
          }
        }
        rs3.close();
        stmt3.close();        

        // Each font is an array of one SWT FontData with the same face. The point sizes are 11 for
        // plain and bold text, 9 for the small and italic text, and 13 for headings.
        plainFont = new org.eclipse.swt.graphics.FontData[] {new org.eclipse.swt.graphics.FontData("Times New Roman",11,0)};
        boldFont = new org.eclipse.swt.graphics.FontData[] {new org.eclipse.swt.graphics.FontData("Times New Roman",11,1)};
        italicFont = new org.eclipse.swt.graphics.FontData[] {new org.eclipse.swt.graphics.FontData("Times New Roman",9,2)};
        headerFont = new org.eclipse.swt.graphics.FontData[] {new org.eclipse.swt.graphics.FontData("Times New Roman",13,1)};
        smallFont = new org.eclipse.swt.graphics.FontData[] {new org.eclipse.swt.graphics.FontData("Times New Roman",9,0)};

        
        // The root describes the page: width 180.1 plus left and right margins of 14.9 each add up
        // to 209.9. The other properties set the editor colours, orientation, default font and
        // compression.
        document.root = new ItemTree();
        ReportDocument.setStringProperty(document.root,"class","Form");
        ReportDocument.getProperty(document.root,"class").hide(false);

        // Stamps the document with the moment it was built.
        ReportDocument.setDateProperty(document.root,"created",java.util.Calendar.getInstance().getTime());
        ReportDocument.getProperty(document.root,"created").hide(false);
        
        ReportDocument.setStringProperty(document.root,"description","");
        ReportDocument.getProperty(document.root,"description").hide(false);
        
        ReportDocument.setStringProperty(document.root,"category","");
        ReportDocument.getProperty(document.root,"category").hide(false);
        
        ReportDocument.setIntProperty(document.root,"unit",0);
        ReportDocument.getProperty(document.root,"unit").type = 6;
        ReportDocument.getProperty(document.root,"unit").setAttribute("COMBOTEXTS","mm;0.1 mm;inch");
        ReportDocument.getProperty(document.root,"unit").setAttribute("LOCALIZE","1");
        
        ReportDocument.setDoubleProperty(document.root,"width",180.1);
        ReportDocument.getProperty(document.root,"width").type = 7;
        
        ReportDocument.setDoubleProperty(document.root,"margin left",14.9);
        ReportDocument.getProperty(document.root,"margin left").type = 7;
        
        ReportDocument.setDoubleProperty(document.root,"margin top",15.0);
        ReportDocument.getProperty(document.root,"margin top").type = 7;
        
        ReportDocument.setDoubleProperty(document.root,"margin right",14.9);
        ReportDocument.getProperty(document.root,"margin right").type = 7;
        
        ReportDocument.setDoubleProperty(document.root,"margin bottom",7.0);
        ReportDocument.getProperty(document.root,"margin bottom").type = 7;
        
        ReportDocument.setIntProperty(document.root,"fit width",0);
        ReportDocument.getProperty(document.root,"fit width").type = 6;
        ReportDocument.getProperty(document.root,"fit width").setAttribute("COMBOTEXTS","no;yes");
        ReportDocument.getProperty(document.root,"fit width").setAttribute("LOCALIZE","1");
        
        ReportDocument.setIntProperty(document.root,"design mode color",0x00DBA5A2);
        ReportDocument.getProperty(document.root,"design mode color").type = 5;
        
        ReportDocument.setIntProperty(document.root,"enter mode color",0x0091B8C4);
        ReportDocument.getProperty(document.root,"enter mode color").type = 5;
        
        ReportDocument.setIntProperty(document.root,"enter border color",0x000000FF);
        ReportDocument.getProperty(document.root,"enter border color").type = 5;
        
        ReportDocument.setIntProperty(document.root,"enter background color",0x00FFFF00);
        ReportDocument.getProperty(document.root,"enter background color").type = 5;
        
        ReportDocument.setIntProperty(document.root,"print orientation",1);
        ReportDocument.getProperty(document.root,"print orientation").type = 6;
        ReportDocument.getProperty(document.root,"print orientation").setAttribute("COMBOTEXTS",";portrait;landscape");
        ReportDocument.getProperty(document.root,"print orientation").setAttribute("LOCALIZE","1");
        
        ReportDocument.setIntProperty(document.root,"default color",0);
        ReportDocument.getProperty(document.root,"default color").type = 5;
        
        ReportDocument.setIntProperty(document.root,"default font",0);
        ReportDocument.getProperty(document.root,"default font").type = 9;
        // The default font of the document is the plain 11-point font; labels that set no font
        // fall back to it.
        ReportDocument.getProperty(document.root,"default font").items = plainFont;
        
        ReportDocument.setIntProperty(document.root,"compression",0);
        ReportDocument.getProperty(document.root,"compression").type = 6;
        ReportDocument.getProperty(document.root,"compression").setAttribute("COMBOTEXTS",";zip");
        
        ReportDocument.setDoubleProperty(document.root,"shift right",0.0);
        ReportDocument.setDoubleProperty(document.root,"shift down",0.0);
        
        // The header sheet goes to position 1; every later sheet is created at getElementCount(),
        // so area sheets and the footer follow it in creation order.
        newSheet = document.createSheet(1);
        ReportDocument.getProperty(newSheet,"shrink").intValue = 1;
        ReportDocument.getProperty(newSheet,"type").intValue = 0;

        // header rectangle
        
        newObject = ReportDocument.addElement(newSheet, 0, document.createRectangle());
        ReportDocument.setDoubleProperty(newObject,"height",10.0);
        // Spans the root width minus 1 (179.1), matching the title label and the footer text.
        ReportDocument.getProperty(newObject,"width").doubleValue = ReportDocument.getProperty(document.root,"width").doubleValue - 1;
        ReportDocument.setIntProperty(newObject,"background color",0x00F0F0F0);
        ReportDocument.setIntProperty(newObject,"border color",0x00000000);
        ReportDocument.setDoubleProperty(newObject,"arc width",5.0);
        ReportDocument.setDoubleProperty(newObject,"arc height",5.0);

        newObject = ReportDocument.addElement(newSheet, 0, document.createLabel());
        // Company name comes from the FIRMA setting; ICO and ICZ below come from settings of the
        // same names.
        ReportDocument.getProperty(newObject,"text").stringValue = AppContext.getSetting("FIRMA");
        ReportDocument.getProperty(newObject,"font").items = boldFont;
        ReportDocument.setDoubleProperty(newObject,"width",140.0);
        ReportDocument.setDoubleProperty(newObject,"left",2.0);
        ReportDocument.getProperty(newObject,"shrink").intValue = 1;

        newObject = ReportDocument.addElement(newSheet, 0, document.createLabel());
        // Period shown as two-digit month and two-digit year. Example: month 3 of a year ending in
        // 07 gives "03/07".
        String todayYear = String.valueOf(year % 100);
        String todayMonth = String.valueOf(month);
        
        if (todayYear.length() < 2) todayYear = "0" + todayYear;
        if (todayMonth.length() < 2) todayMonth = "0" + todayMonth;
        String datum = todayMonth + "/" + todayYear;
         
        ReportDocument.getProperty(newObject,"text").stringValue = "Období:";
        ReportDocument.setDoubleProperty(newObject,"top",5.0);
        ReportDocument.setDoubleProperty(newObject,"left",2.0);
        ReportDocument.setDoubleProperty(newObject,"width",15.0);
        ReportDocument.getProperty(newObject,"shrink").intValue = 1;

        newObject = ReportDocument.addElement(newSheet, 0, document.createLabel());
        ReportDocument.getProperty(newObject,"text").stringValue = datum;
        ReportDocument.setDoubleProperty(newObject,"top",5.0);
        ReportDocument.setDoubleProperty(newObject,"left",17.0);
        ReportDocument.setDoubleProperty(newObject,"width",30.0);
        ReportDocument.getProperty(newObject,"shrink").intValue = 1;
        ReportDocument.getProperty(newObject,"font").items = boldFont;
        ReportDocument.setDoubleProperty(newObject,"indentation",0.0);

        newObject = ReportDocument.addElement(newSheet, 0, document.createLabel());
        ReportDocument.getProperty(newObject,"text").stringValue = "IČO:";
        ReportDocument.setIntProperty(newObject,"text align",2);
        ReportDocument.setDoubleProperty(newObject,"left",140.0);
        ReportDocument.setDoubleProperty(newObject,"width",10.0);
        ReportDocument.getProperty(newObject,"shrink").intValue = 1;

        newObject = ReportDocument.addElement(newSheet, 0, document.createLabel());
        ReportDocument.getProperty(newObject,"text").stringValue = AppContext.getSetting("ICO");
        ReportDocument.setDoubleProperty(newObject,"left",150.0);
        ReportDocument.setDoubleProperty(newObject,"width",30.0);
        ReportDocument.getProperty(newObject,"shrink").intValue = 1;
        ReportDocument.getProperty(newObject,"font").items = boldFont;
        ReportDocument.setDoubleProperty(newObject,"indentation",0.0);

        newObject = ReportDocument.addElement(newSheet, 0, document.createLabel());
        ReportDocument.getProperty(newObject,"text").stringValue = "IČZ:";
        ReportDocument.setIntProperty(newObject,"text align",2);
        ReportDocument.setDoubleProperty(newObject,"top",5.0);
        ReportDocument.setDoubleProperty(newObject,"left",140.0);
        ReportDocument.setDoubleProperty(newObject,"width",10.0);
        ReportDocument.getProperty(newObject,"shrink").intValue = 1;

        newObject = ReportDocument.addElement(newSheet, 0, document.createLabel());
        ReportDocument.getProperty(newObject,"text").stringValue = AppContext.getSetting("ICZ");
        ReportDocument.setDoubleProperty(newObject,"top",5.0);
        ReportDocument.setDoubleProperty(newObject,"left",150.0);
        ReportDocument.setDoubleProperty(newObject,"width",30.0);
        ReportDocument.getProperty(newObject,"shrink").intValue = 1;
        ReportDocument.getProperty(newObject,"font").items = boldFont;
        ReportDocument.setDoubleProperty(newObject,"indentation",0.0);

        newObject = ReportDocument.addElement(newSheet, 0, document.createLabel());
        ReportDocument.getProperty(newObject,"text").stringValue = "Výkaz za oblasti";
        ReportDocument.setIntProperty(newObject,"text align",1);
        ReportDocument.setDoubleProperty(newObject,"top",12.0);
        ReportDocument.setDoubleProperty(newObject,"height",7.0);
        // The centred title uses the same full width as the header rectangle, so it centres on the
        // page.
        ReportDocument.setDoubleProperty(newObject,"width",(ReportDocument.getProperty(document.root,"width").doubleValue - 1));
        ReportDocument.getProperty(newObject,"font").items = headerFont;
        
        // two areas side by side on each sheet
        
        for(int h = 0; h < areas.size(); h++)
        {
          // h is advanced here and again by the loop header, so each pass takes two areas.
          // Example: five areas give the sheets (0,1), (2,3) and (4, none).
          area1Id    = h++;
          area2Id    = -1;
          area1Name  = (String)areas.get(area1Id);
          area2Name  = "";          
          // With an odd number of areas the last sheet has only one area; area2Id stays -1, and
          // the widths below shrink from 170 to 110.
          if (h < areas.size())
          {
            area2Id = h;
            area2Name  = (String)areas.get(area2Id);
          }
          // Each area sheet is appended after the existing elements and marked keep-together, so
          // one sheet holds one month of one area pair.
          areaSheet = document.createSheet(document.getElementCount());
          ReportDocument.getProperty(areaSheet,"shrink").intValue = 1;
          ReportDocument.setIntProperty(areaSheet,"keep together",1);

          // Header row at top 0: the area name sits over its three number columns, which start at
          // left 50, 70 and 90; the day column fills 0 to 50.
          newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
          ReportDocument.getProperty(newObject,"text").stringValue = area1Name;
          ReportDocument.setDoubleProperty(newObject,"width",48.0);
          ReportDocument.setDoubleProperty(newObject,"left",50.0);
          ReportDocument.getProperty(newObject,"shrink").intValue = 1;
          ReportDocument.getProperty(newObject,"font").items = headerFont;

          newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
          ReportDocument.getProperty(newObject,"text").stringValue = "Den:";
          ReportDocument.setDoubleProperty(newObject,"top",5.0);
          ReportDocument.setDoubleProperty(newObject,"width",48.0);
          ReportDocument.getProperty(newObject,"shrink").intValue = 1;

          newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
          ReportDocument.getProperty(newObject,"text").stringValue = "Pac. km";
          ReportDocument.setIntProperty(newObject,"text align",1);
          ReportDocument.setDoubleProperty(newObject,"top",5.0);
          ReportDocument.setDoubleProperty(newObject,"left",50.0);
          ReportDocument.setDoubleProperty(newObject,"width",20.0);
          ReportDocument.getProperty(newObject,"shrink").intValue = 1;

          newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
          ReportDocument.getProperty(newObject,"text").stringValue = "Interní km";
          ReportDocument.setIntProperty(newObject,"text align",1);
          ReportDocument.setDoubleProperty(newObject,"top",5.0);
          ReportDocument.setDoubleProperty(newObject,"left",70.0);
          ReportDocument.setDoubleProperty(newObject,"width",20.0);
          ReportDocument.getProperty(newObject,"shrink").intValue = 1;

          newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
          ReportDocument.getProperty(newObject,"text").stringValue = "Vytížení";
          ReportDocument.setIntProperty(newObject,"text align",1);
          ReportDocument.setDoubleProperty(newObject,"top",5.0);
          ReportDocument.setDoubleProperty(newObject,"left",90.0);
          ReportDocument.setDoubleProperty(newObject,"width",20.0);
          ReportDocument.getProperty(newObject,"shrink").intValue = 1;

          // area 2
          
          if (area2Id >= 0)
          {
            // The second area repeats the three columns shifted to 110, 130 and 150; it has no
            // day-label column of its own and shares the first area's rows.
            newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
            ReportDocument.getProperty(newObject,"text").stringValue = area2Name;
            ReportDocument.setDoubleProperty(newObject,"width",48.0);
            ReportDocument.setDoubleProperty(newObject,"left",110.0);
            ReportDocument.getProperty(newObject,"shrink").intValue = 1;
            ReportDocument.getProperty(newObject,"font").items = headerFont;

            newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
            ReportDocument.getProperty(newObject,"text").stringValue = "Pac. km";
            ReportDocument.setIntProperty(newObject,"text align",1);
            ReportDocument.setDoubleProperty(newObject,"top",5.0);
            ReportDocument.setDoubleProperty(newObject,"left",110.0);
            ReportDocument.setDoubleProperty(newObject,"width",20.0);
            ReportDocument.getProperty(newObject,"shrink").intValue = 1;
            
            newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
            ReportDocument.getProperty(newObject,"text").stringValue = "Interní km";
            ReportDocument.setIntProperty(newObject,"text align",1);
            ReportDocument.setDoubleProperty(newObject,"top",5.0);
            ReportDocument.setDoubleProperty(newObject,"left",130.0);
            ReportDocument.setDoubleProperty(newObject,"width",20.0);
            ReportDocument.getProperty(newObject,"shrink").intValue = 1;
            
            newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
            ReportDocument.getProperty(newObject,"text").stringValue = "Vytížení";
            ReportDocument.setIntProperty(newObject,"text align",1);
            ReportDocument.setDoubleProperty(newObject,"top",5.0);
            ReportDocument.setDoubleProperty(newObject,"left",150.0);
            ReportDocument.setDoubleProperty(newObject,"width",20.0);
            ReportDocument.getProperty(newObject,"shrink").intValue = 1;
          }
          
          // Calendar used for each row's weekday test and date text. The day is set to 1 before
          // month and year, and each row then moves only the day.
          dayFormat = new SimpleDateFormat("d. M. yyyy");
          date = new GregorianCalendar();
          date.set(Calendar.DATE,1);
          date.set(Calendar.MONTH,month-1);
          date.set(Calendar.YEAR,year);
 
          int denTydne;
          int km2;
          
          // Totals are reset for each sheet because they sum only this sheet's first area.
          totalTransportKm = 0;
          totalInternalKm = 0;
          
          for (atDay = 1; atDay <= daysInMonth; atDay++)
          {
            date.set(Calendar.DATE,atDay);
            
            km = 0;
            try
            {
              // Days or areas with no entry show 0, because the failed lookup throws and the catch
              // keeps the initial value.
              km = ((Integer)dailyTransportKm[atDay].get(area1Name)).intValue();
            }
            catch(Exception e)
            {
            }
            
            km2 = 0;
            try
            {
              km2 = ((Integer)dailyInternalKm[atDay].get(area1Name)).intValue();
            }
            catch(Exception e)
            {
            }
            totalTransportKm += km;
            totalInternalKm += km2;
            // Weekend rows get a light grey band. It is drawn only in this loop but spans 170 when
            // a second area exists, so it shades both areas' rows.
            denTydne = date.get(Calendar.DAY_OF_WEEK);
            if (denTydne == Calendar.SATURDAY || denTydne == Calendar.SUNDAY)
            {
              newObject = ReportDocument.addElement(areaSheet, 0, document.createRectangle());
              // Rows are 5 units tall and start at top 10, below the two header rows. Example: day
              // 1 sits at 10, day 31 at 160.
              ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
              ReportDocument.setDoubleProperty(newObject,"height",5.0);
              ReportDocument.getProperty(newObject,"width").doubleValue = area2Id < 0 ? 110.0 : 170.0;
              ReportDocument.setIntProperty(newObject,"background color",0x00F0F0F0);
              ReportDocument.setIntProperty(newObject,"border color",0x00F0F0F0);
            }
            dayLabel = ReportDocument.addElement(areaSheet, 0, document.createLabel());
            // Full date text such as "5. 3." followed by the year, from the "d. M. yyyy" pattern.
            ReportDocument.getProperty(dayLabel,"text").stringValue = dayFormat.format(date.getTime());
            ReportDocument.setDoubleProperty(dayLabel,"width",140.0);
            ReportDocument.setDoubleProperty(dayLabel,"top",(atDay+1)*5.0);
            ReportDocument.getProperty(dayLabel,"shrink").intValue = 1;

            newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
            // AppContext.integerFormat renders the kilometre counts.
            ReportDocument.getProperty(newObject,"text").stringValue = AppContext.integerFormat.format(km);
            ReportDocument.setIntProperty(newObject,"text align",2);
            ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
            ReportDocument.setDoubleProperty(newObject,"left",50.0);
            ReportDocument.setDoubleProperty(newObject,"width",19.0);
            ReportDocument.getProperty(newObject,"shrink").intValue = 1;
            
            newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
            ReportDocument.getProperty(newObject,"text").stringValue = AppContext.integerFormat.format(km2);
            ReportDocument.setIntProperty(newObject,"text align",2);
            ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
            ReportDocument.setDoubleProperty(newObject,"left",70.0);
            ReportDocument.setDoubleProperty(newObject,"width",19.0);
            ReportDocument.getProperty(newObject,"shrink").intValue = 1;

            newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
            try
            {
              // The ratio is transport km over internal km, written only when internal km is
              // positive; otherwise the label keeps whatever text createLabel gave it. Example:
              // 120 over 200 passes 0.6 to percentFormat.
              if (km2 > 0)
              {
                ReportDocument.getProperty(newObject,"text").stringValue = AppContext.percentFormat.format((double)km / km2);
              }
            }
            catch(Exception e){}
            ReportDocument.setIntProperty(newObject,"text align",2);
            ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
            ReportDocument.setDoubleProperty(newObject,"left",90.0);
            ReportDocument.setDoubleProperty(newObject,"width",19.0);
            ReportDocument.getProperty(newObject,"shrink").intValue = 1;
          }

          // After the day loop atDay is daysInMonth + 1, so the total row sits just below the last
          // day. Example: a 30-day month puts it at top 160.
          newObject = ReportDocument.addElement(areaSheet, 0, document.createRectangle());
          ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
          ReportDocument.setDoubleProperty(newObject,"left",50.0);
          ReportDocument.setDoubleProperty(newObject,"height",5.0);
          // The grey band covers only the number columns, from left 50 to 110, or to 170 when
          // there are two areas.
          ReportDocument.getProperty(newObject,"width").doubleValue = area2Id < 0 ? 60.0 : 120.0;
          ReportDocument.setIntProperty(newObject,"background color",0x00E0E0E0);
          ReportDocument.setIntProperty(newObject,"border color",0x00FFFFFF);

          // A thin frame around the whole total row, over the grey band drawn just before it.
          newObject = ReportDocument.addElement(areaSheet, 0, document.createRectangle());
          ReportDocument.setDoubleProperty(newObject,"border width",0.4);
          ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
          ReportDocument.setDoubleProperty(newObject,"height",5.0);
          ReportDocument.getProperty(newObject,"width").doubleValue = area2Id < 0 ? 110.0 : 170.0;
          ReportDocument.setIntProperty(newObject,"background color",0xFFFFFFFF);
          ReportDocument.setIntProperty(newObject,"border color",0x00000000);
          
          // 1st column total
          
          newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
          ReportDocument.getProperty(newObject,"text").stringValue = "Celkem";
          ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
          ReportDocument.setDoubleProperty(newObject,"width",49.0);
          ReportDocument.getProperty(newObject,"shrink").intValue = 1;
          ReportDocument.getProperty(newObject,"font").items = boldFont;
          
          newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
          ReportDocument.getProperty(newObject,"text").stringValue = AppContext.integerFormat.format(totalTransportKm);
          ReportDocument.setIntProperty(newObject,"text align",2);
          ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
          ReportDocument.setDoubleProperty(newObject,"left",50.0);
          ReportDocument.setDoubleProperty(newObject,"width",19.0);
          ReportDocument.getProperty(newObject,"shrink").intValue = 1;
          
          newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
          ReportDocument.getProperty(newObject,"text").stringValue = AppContext.integerFormat.format(totalInternalKm);
          ReportDocument.setIntProperty(newObject,"text align",2);
          ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
          ReportDocument.setDoubleProperty(newObject,"left",70.0);
          ReportDocument.setDoubleProperty(newObject,"width",19.0);
          ReportDocument.getProperty(newObject,"shrink").intValue = 1;
          
          newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
          try
          {
            if (totalInternalKm > 0)
            {
              // Ratio of the monthly totals, with the same positive-divisor guard as the daily
              // cells.
              ReportDocument.getProperty(newObject,"text").stringValue = AppContext.percentFormat.format((double)totalTransportKm / totalInternalKm);
            }
          }
          catch(Exception e){}
          ReportDocument.setIntProperty(newObject,"text align",2);
          ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
          ReportDocument.setDoubleProperty(newObject,"left",90.0);
          ReportDocument.setDoubleProperty(newObject,"width",19.0);
          ReportDocument.getProperty(newObject,"shrink").intValue = 1;          
            
          // 2nd column
          
          if (area2Id >= 0)
          {
            // In this loop the roles of the variables are swapped: km2 holds transport km and km
            // holds internal km, which matches the 110 and 130 columns below.
            totalTransportKm2 = 0;
            totalInternalKm2 = 0;
            // This loop also leaves atDay at daysInMonth + 1, so the totals and grid lines below
            // line up with the first area's total row.
            for(atDay = 1; atDay <= daysInMonth; atDay++)
            {
              date.set(Calendar.DATE,atDay);

              km2 = 0;
              try
              {
                km2 = ((Integer)dailyTransportKm[atDay].get(area2Name)).intValue();
              }
              catch(Exception e)
              {
              }
              
              km = 0;
              try
              {
                km = ((Integer)dailyInternalKm[atDay].get(area2Name)).intValue();
              }
              catch(Exception e)
              {
              }
              totalTransportKm2 += km2;
              totalInternalKm2 += km;
            
              newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
              ReportDocument.getProperty(newObject,"text").stringValue = AppContext.integerFormat.format(km2);
              ReportDocument.setIntProperty(newObject,"text align",2);
              ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
              ReportDocument.setDoubleProperty(newObject,"left",110.0);
              ReportDocument.setDoubleProperty(newObject,"width",19.0);
              ReportDocument.getProperty(newObject,"shrink").intValue = 1;
              
              newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
              ReportDocument.getProperty(newObject,"text").stringValue = AppContext.integerFormat.format(km);
              ReportDocument.setIntProperty(newObject,"text align",2);
              ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
              ReportDocument.setDoubleProperty(newObject,"left",130.0);
              ReportDocument.setDoubleProperty(newObject,"width",19.0);
              ReportDocument.getProperty(newObject,"shrink").intValue = 1;
              
              newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
              try
              {
                if (km > 0)
                {
                  // Daily ratio for the second area, transport over internal, again written only
                  // when internal km is positive.
                  ReportDocument.getProperty(newObject,"text").stringValue = AppContext.percentFormat.format((double)km2 / km);
                }
              }
              catch(Exception e){}
              ReportDocument.setIntProperty(newObject,"text align",2);
              ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
              ReportDocument.setDoubleProperty(newObject,"left",150.0);
              ReportDocument.setDoubleProperty(newObject,"width",19.0);
              ReportDocument.getProperty(newObject,"shrink").intValue = 1; 
            }

            newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
            // Second-area totals use the same top as the first area's total row, because atDay
            // ends with the same value.
            ReportDocument.getProperty(newObject,"text").stringValue = AppContext.integerFormat.format(totalTransportKm2);
            ReportDocument.setIntProperty(newObject,"text align",2);
            ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
            ReportDocument.setDoubleProperty(newObject,"left",110.0);
            ReportDocument.setDoubleProperty(newObject,"width",19.0);
            ReportDocument.getProperty(newObject,"shrink").intValue = 1;
          
            newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
            ReportDocument.getProperty(newObject,"text").stringValue = AppContext.integerFormat.format(totalInternalKm2);
            ReportDocument.setIntProperty(newObject,"text align",2);
            ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
            ReportDocument.setDoubleProperty(newObject,"left",130.0);
            ReportDocument.setDoubleProperty(newObject,"width",19.0);
            ReportDocument.getProperty(newObject,"shrink").intValue = 1;
            
            newObject = ReportDocument.addElement(areaSheet, 0, document.createLabel());
            try
            {
              if (totalInternalKm2 > 0)
              {
                ReportDocument.getProperty(newObject,"text").stringValue = AppContext.percentFormat.format((double)totalTransportKm2 / totalInternalKm2);
              }
            }
            catch(Exception e){}
            ReportDocument.setIntProperty(newObject,"text align",2);
            ReportDocument.setDoubleProperty(newObject,"top",(atDay+1)*5.0);
            ReportDocument.setDoubleProperty(newObject,"left",150.0);
            ReportDocument.setDoubleProperty(newObject,"width",19.0);
            ReportDocument.getProperty(newObject,"shrink").intValue = 1;          
          }

          // grid lines
          
          newObject = ReportDocument.addElement(areaSheet, 0, document.createLine());
          // Horizontal rules: one at the top, one at 5 under the area names starting at left 50,
          // and one at 10 under the column headings; a line has zero height here.
          ReportDocument.setDoubleProperty(newObject,"height",0.0);
          ReportDocument.getProperty(newObject,"width").doubleValue = area2Id < 0 ? 110.0 : 170.0;
          ReportDocument.setIntProperty(newObject,"background color",0x00FFFFFF);
          ReportDocument.setIntProperty(newObject,"border color",0x00000000);

          newObject = ReportDocument.addElement(areaSheet, 0, document.createLine());
          ReportDocument.setDoubleProperty(newObject,"top",5.0);
          ReportDocument.setDoubleProperty(newObject,"left",50.0);
          ReportDocument.setDoubleProperty(newObject,"height",0.0);
          ReportDocument.getProperty(newObject,"width").doubleValue = area2Id < 0 ? 60.0 : 120.0;
          ReportDocument.setIntProperty(newObject,"background color",0x00FFFFFF);
          ReportDocument.setIntProperty(newObject,"border color",0x00000000);

          newObject = ReportDocument.addElement(areaSheet, 0, document.createLine());
          ReportDocument.setDoubleProperty(newObject,"top",10.0);
          ReportDocument.setDoubleProperty(newObject,"height",0.0);
          ReportDocument.getProperty(newObject,"width").doubleValue = area2Id < 0 ? 110.0 : 170.0;
          ReportDocument.setIntProperty(newObject,"background color",0x00FFFFFF);
          ReportDocument.setIntProperty(newObject,"border color",0x00000000);

          newObject = ReportDocument.addElement(areaSheet, 0, document.createLine());
          ReportDocument.setDoubleProperty(newObject,"left",0.0);
          ReportDocument.setDoubleProperty(newObject,"width",0.0);
          // Outer verticals run from top 0 to (atDay+2)*5, the bottom of the total row. Example:
          // 30 days give atDay 31 and a height of 165.
          ReportDocument.setDoubleProperty(newObject,"height",(atDay+2)*5.0);
          ReportDocument.setIntProperty(newObject,"background color",0x00FFFFFF);
          ReportDocument.setIntProperty(newObject,"border color",0x00000000);


          newObject = ReportDocument.addElement(areaSheet, 0, document.createLine());
          ReportDocument.setDoubleProperty(newObject,"left",50.0);
          ReportDocument.setDoubleProperty(newObject,"width",0.0);
          ReportDocument.setDoubleProperty(newObject,"height",(atDay+2)*5.0);
          ReportDocument.setIntProperty(newObject,"background color",0x00FFFFFF);
          ReportDocument.setIntProperty(newObject,"border color",0x00000000);

          newObject = ReportDocument.addElement(areaSheet, 0, document.createLine());
          ReportDocument.setDoubleProperty(newObject,"left",70.0);
          ReportDocument.setDoubleProperty(newObject,"top",5.0);
          ReportDocument.setDoubleProperty(newObject,"width",0.0);
          // Inner verticals start at 5, under the area name, and use (atDay+1)*5, so they end at
          // the same bottom: 5 + 160 = 165 for 30 days.
          ReportDocument.setDoubleProperty(newObject,"height",(atDay+1)*5.0);
          ReportDocument.setIntProperty(newObject,"background color",0x00FFFFFF);
          ReportDocument.setIntProperty(newObject,"border color",0x00000000);

          newObject = ReportDocument.addElement(areaSheet, 0, document.createLine());
          ReportDocument.setDoubleProperty(newObject,"left",90.0);
          ReportDocument.setDoubleProperty(newObject,"top",5.0);
          ReportDocument.setDoubleProperty(newObject,"width",0.0);
          ReportDocument.setDoubleProperty(newObject,"height",(atDay+1)*5.0);
          ReportDocument.setIntProperty(newObject,"background color",0x00FFFFFF);
          ReportDocument.setIntProperty(newObject,"border color",0x00000000);

          newObject = ReportDocument.addElement(areaSheet, 0, document.createLine());
          ReportDocument.setDoubleProperty(newObject,"left",110.0);
          ReportDocument.setDoubleProperty(newObject,"width",0.0);
          ReportDocument.setDoubleProperty(newObject,"height",(atDay+2)*5.0);
          ReportDocument.setIntProperty(newObject,"background color",0x00FFFFFF);
          ReportDocument.setIntProperty(newObject,"border color",0x00000000);

          // The extra verticals for the second area's columns and its right border are drawn only
          // when the sheet holds two areas.
          if (area2Id >= 0)
          {
            newObject = ReportDocument.addElement(areaSheet, 0, document.createLine());
            ReportDocument.setDoubleProperty(newObject,"left",130.0);
            ReportDocument.setDoubleProperty(newObject,"top",5.0);
            ReportDocument.setDoubleProperty(newObject,"width",0.0);
            ReportDocument.setDoubleProperty(newObject,"height",(atDay+1)*5.0);
            ReportDocument.setIntProperty(newObject,"background color",0x00FFFFFF);
            ReportDocument.setIntProperty(newObject,"border color",0x00000000);

            newObject = ReportDocument.addElement(areaSheet, 0, document.createLine());
            ReportDocument.setDoubleProperty(newObject,"left",150.0);
            ReportDocument.setDoubleProperty(newObject,"top",5.0);
            ReportDocument.setDoubleProperty(newObject,"width",0.0);
            ReportDocument.setDoubleProperty(newObject,"height",(atDay+1)*5.0);
            ReportDocument.setIntProperty(newObject,"background color",0x00FFFFFF);
            ReportDocument.setIntProperty(newObject,"border color",0x00000000);

            newObject = ReportDocument.addElement(areaSheet, 0, document.createLine());
            ReportDocument.setDoubleProperty(newObject,"left",170.0);
            ReportDocument.setDoubleProperty(newObject,"width",0.0);
            ReportDocument.setDoubleProperty(newObject,"height",(atDay+2)*5.0);
            ReportDocument.setIntProperty(newObject,"background color",0x00FFFFFF);
            ReportDocument.setIntProperty(newObject,"border color",0x00000000);
          }

          // In demo mode every area sheet gets the DEMO stamp drawn over its table.
          addDemoStamp(areaSheet);
        }

        // Footer sheet with the program name and version, the build time and a page counter.
        newSheet = document.createSheet(document.getElementCount());
        ReportDocument.getProperty(newSheet,"shrink").intValue = 1;
        ReportDocument.getProperty(newSheet,"type").intValue = 2;
        
        newObject = ReportDocument.addElement(newSheet, 0, document.createLabel());
        ReportDocument.getProperty(newObject,"text").stringValue = "Vytvořeno v programu "+AppInfo.getAppName()+" "+AppInfo.getVersion();
        ReportDocument.setDoubleProperty(newObject,"top",10.0);
        ReportDocument.getProperty(newObject,"width").doubleValue = (ReportDocument.getProperty(document.root,"width").doubleValue - 1);
        ReportDocument.setIntProperty(newObject,"text align",1);
        ReportDocument.getProperty(newObject,"shrink").intValue = 1;
        ReportDocument.getProperty(newObject,"font").items = italicFont;
        ReportDocument.setIntProperty(newObject,"text color",0x007F7F7F);

        newObject = ReportDocument.addElement(newSheet, 0, document.createLabel());
        dayFormat = new SimpleDateFormat("d.M.yyyy HH:mm");
        // The time is taken when the report is built, not when it is printed.
        ReportDocument.getProperty(newObject,"text").stringValue = dayFormat.format(new Date());
        ReportDocument.setDoubleProperty(newObject,"top",6.0);
        ReportDocument.setDoubleProperty(newObject,"width",50.0);
        ReportDocument.getProperty(newObject,"shrink").intValue = 1;
        ReportDocument.getProperty(newObject,"font").items = smallFont;
        ReportDocument.getProperty(newObject,"indentation").doubleValue = 0;

        newObject = ReportDocument.addElement(newSheet, 0, document.createTextField());
        ReportDocument.getProperty(newObject,"data source").stringValue = "Stranka_PAGE/PAGES()";
        ReportDocument.setDoubleProperty(newObject,"top",6.0);
        // The page field is 50 wide with left at root width minus 51, so its right edge matches
        // the other full-width items at 179.1.
        ReportDocument.setDoubleProperty(newObject,"left",(ReportDocument.getProperty(document.root,"width").doubleValue) - 51.0);
        ReportDocument.setDoubleProperty(newObject,"width",50.0);
        ReportDocument.getProperty(newObject,"shrink").intValue = 1;
        ReportDocument.setIntProperty(newObject,"text align",2);
        ReportDocument.getProperty(newObject,"font").items = smallFont;

        ReportDocument.getProperty(newObject,"indentation").doubleValue = 0;
        
        // Marks the freshly built tree as not modified before it goes to the preview.
        document.root.setModified(false,true);
      }
      finally
      {
        // Runs even when a query throws, so shading never stays on after a failed build.
        AppSupport.disableShading();
      }
    }
    catch(Throwable e)
    {
      // Passes any failure on unchanged to run, which shows it.
      throw e;
    }
  }
  
  /**
   * Shows the options dialog (or skips it when the internal-document check fails), prepares the
   * day maps, and then builds and previews the report only if failed is nonzero; it always returns
   * 1.
   */
  public final int run()
  {

    // When this check fails, no dialog is shown and failed is set to 1, so the report is built
    // straight away with includeInternal at its field value.
    if (AppContext.isInternalDocumentEnabled())
    {
      try 
      {
        AppSupport.enableShading();
        // The configured row height sets the height of the check box and of both buttons.
        int lineHeight = AppContext.getRowHeight();
        // A null parent gives a top-level shell; otherwise the dialog belongs to the parent.
        if (parentShell == null)
          dialog = new org.eclipse.swt.widgets.Shell(67680);
        else
          dialog = new org.eclipse.swt.widgets.Shell(parentShell, 67680);
        dialog.setSize(new org.eclipse.swt.graphics.Point(350,140));
        if (parentShell != null)
        {
          org.eclipse.swt.graphics.Rectangle mRect = parentShell.getBounds();
          org.eclipse.swt.graphics.Rectangle cRect = dialog.getBounds();
          // Centres the dialog on the parent. Example: a parent at x 100 with width 800 and a
          // dialog width of 350 gives x = 100 + 400 - 175 = 325.
          dialog.setLocation(mRect.x+(mRect.width/2)-(cRect.width/2),mRect.y+(mRect.height/2)-(cRect.height/2));
        }


        // The traverse listener is given this instance, so it can reach the dialog and the flags.
        dialog.addTraverseListener(new TextInputKeyFilterD(this));
        // Button positions come from the client area, not from the 350 by 140 outer size.
        org.eclipse.swt.graphics.Rectangle rect = dialog.getClientArea();

        dialog.setText("Výkaz za oblasti");
        
        org.eclipse.swt.widgets.Button chbInternal;
        chbInternal = new org.eclipse.swt.widgets.Button(dialog,32);
        chbInternal.setBounds(new org.eclipse.swt.graphics.Rectangle(115,15,200,lineHeight));
        chbInternal.setText(" včetně interních dokladů");
        chbInternal.setSelection(includeInternal);

        org.eclipse.swt.widgets.Button okButton = new org.eclipse.swt.widgets.Button(dialog,8);
        // The two 90-wide buttons sit symmetrically about the centre with a 40 gap: OK spans
        // centre-110 to centre-20, and Storno spans centre+20 to centre+110, both 20 above the
        // bottom edge.
        okButton.setBounds(new org.eclipse.swt.graphics.Rectangle(rect.width/2-110,rect.height-lineHeight-20,90,lineHeight));
        okButton.setText("&OK");
        org.eclipse.swt.graphics.Image icon = GreenIcon.getImage();
        // The icon background is set to the button colour so that the image blends into the
        // button.
        icon.setBackground(okButton.getBackground());
        okButton.setImage(icon);
        // The OK listener gets this instance and the check box, so it can read the box state into
        // this report's fields.
        okButton.addSelectionListener(new ParamFlagListener(this,chbInternal));
        
        org.eclipse.swt.widgets.Button cancelButton = new org.eclipse.swt.widgets.Button(dialog,264);
        cancelButton.setBounds(new org.eclipse.swt.graphics.Rectangle(rect.width/2+20,rect.height-lineHeight-20,90,lineHeight));
        cancelButton.setText("&Storno");
        cancelButton.setToolTipText("zavřít okno");
        icon = RedDotIcon.getImage();
        icon.setBackground(cancelButton.getBackground());
        cancelButton.setImage(icon);        
        // The Storno listener gets this instance as well; the loop below ends only when the shell
        // is disposed.
        cancelButton.addSelectionListener(new AreaReportExitListener(this));
    
      }
      finally
      {
        // Shading covers only the building of the controls and is switched off before the dialog
        // opens.
        AppSupport.disableShading();
      }
      dialog.setImage(BlueSpeechIcon.getImage());

      dialog.open();

      // Standard SWT loop: dispatch events, and sleep when none was handled. Exceptions from
      // either call are swallowed, so a failing handler does not end the loop.
      while(!dialog.isDisposed())
      {
        boolean debug = true;
        org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
        try
        {
          debug = display.readAndDispatch();
        }
        catch(Exception e)
        {
        }
        if (!debug)
        {
          try
          {
            display.sleep();
          }
          catch(Exception e){};
        }
      }
      // Reached only after the loop has seen the shell disposed.
      dialog.dispose();
    }
    else
    {
      failed = 1;
    }

    try
    {
      Calendar date = new GregorianCalendar();
      // Counts days by stepping the day field past the end of the month. Example for a 28-day
      // February: days 2 to 28 stay in February and raise the count to 28; day 29 rolls into March
      // and stops the loop.
      daysInMonth = 1;
      date.set(Calendar.DATE,1);
      date.set(Calendar.YEAR,year);
      date.set(Calendar.MONTH,month-1);
      int atDay;
      // The bound 35 matches the array size, so even a 31-day month finishes well inside it.
      for (atDay = 1; atDay < 35; atDay++)
      {
        date.set(Calendar.DATE,atDay+1);
        if (date.get(Calendar.MONTH) != month-1) break;
        daysInMonth++;
      }
      // Creates fresh maps for days 1..daysInMonth; buildReport stores into exactly these slots.
      for (atDay = 1; atDay <= daysInMonth; atDay++)
      {
        dailyInternalKm[atDay] = new Properties();
        dailyTransportKm[atDay] = new Properties();
      }
    } catch(Exception e)
    {
    }
    
    // The preview opens only when failed is nonzero at this point; otherwise run returns without
    // building anything.
    if (failed != 0)
    {
      try 
      {
        buildReport();
        PrintPreview printPreview = new PrintPreview(document);
        // The preview asks for the orientation and limits printing to the selection.
        printPreview.promptOrientation = true;
        printPreview.printSelectionOnly = true;
        printPreview.open();
      }
      catch(Exception e)
      {
        // Any build or preview failure, including an unknown transport code, is shown to the user
        // with the report title; run still returns 1.
        AppContext.showError(e,parentShell,"Výkaz za oblasti");
      }
    }
    // The result does not depend on whether the report was shown.
    return(1);
  }
}
