/*
 * Builds and previews a per-ICP report of documents, counts, points and prices for one period or a
 * range of periods. show() opens a modal SWT dialog whose listeners are handed this object. After
 * the dialog closes, a value of exportEnabled other than SWT.NONE makes it call buildReport().
 * buildReport() collects ICP codes from TRANSPORT for each covered month, runs an
 * AmbulantReportBuilder inside a transaction that is always rolled back, and sums per-ICP values
 * from DAVKA through loadDavkaData(). The filled maps and totals then become a ReportDocument of
 * header, one sheet per ICP, summary and footer, which is shown in a PrintPreview. year, month,
 * endYear and endMonth are shared by the dialog, the builder, the layout and the file name.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Properties;

/**
 * Vykaz za I CP zadatele
 */
public final class IcpReport {

   /**
    * show() reads this once, after the dialog loop: while it still equals SWT.NONE the report is
    * neither built nor previewed. This class never assigns it after initialisation.
    */
   int exportEnabled = SWT.NONE;
   /**
    * May be null. When it is null, show() creates a top-level shell and centres it on the display
    * instead, and errors are reported with a null parent.
    */
   private org.eclipse.swt.widgets.Shell parentShell = null;
   org.eclipse.swt.widgets.Shell shell = null;
   /**
    * Created afresh by every buildReport() call and handed to PrintPreview in show(). It stays
    * null until the first build.
    */
   ReportDocument report = null;
   int year, month;  // obdobi vykazu

   /**
    * A value of -1 means no end period. With -1 the ICP collection loop in buildReport() runs
    * exactly once, the header shows only the start period and the file name carries one period. A
    * range is printed only when both endYear and endMonth are non-negative.
    */
   int endYear = -1;
   int endMonth = -1;

   /**
    * Keys are the ICP codes found in TRANSPORT for the covered months, with a null code stored as
    * the empty string. Values start as "" and are replaced by the registry name when one is found.
    * The key set decides which ICPs loadDavkaData() accumulates and which rows the report can get.
    */
   private Properties icpNames = new Properties();

   /**
    * Pocty dokladu pro vsechny provozovne
    */
   Properties documentCounts = new Properties();

   /**
    * Pocty vykonu pro vsechny provozovne
    */
   private Properties orderCounts = new Properties();

   /**
    * Pocty km pro vsechny provozovne
    */
   private Properties kmCounts = new Properties();

   /**
    * Pocty bodu pro vsechny provozovne
    */
   Properties pointCounts = new Properties();

   /**
    * Pocty korun pro vsechny provozovne
    */
   private Properties priceCounts = new Properties();

   /**
    * Celkovy pocet vykonu
    */
   private double totalCount = 0.0;
   /**
    * Totals for the summary row. loadDavkaData() sums them over every DAVKA row its query returns,
    * including ICPs that are not in icpNames. They start at zero and are only ever added to.
    */
   private double totalKm = 0.0;
   private double totalPoints = 0.0;
   private double totalPrice = 0.0;

   /**
    * Filters passed to the AmbulantReportBuilder. Each defaults to true, can be overwritten by a
    * stored setting in the constructor, and becomes the starting state of the matching dialog
    * checkbox. includeInternal is passed on only when internal documents are enabled.
    */
   boolean includeTransport = true;
   boolean includeLspp = true;
   boolean includeInternal = true;

   /**
    * Any value other than 1 or 2, including a stored out-of-range number, falls to the default
    * branch of the row sort in buildReport() and orders the rows by ICP code.
    */
   int sortMode = 0;     // 0 = Razeno podle I CP
                         // 1 = Razeno podle poctu dokladu
                         // 2 = Razeno podle poctu bodu

   private AmbulantReportBuilder icpData = null;

   /**
    * Stores the start period and loads the stored dialog choices, leaving endYear and endMonth at
    * -1. Each setting is read in its own try block, so a missing setting (null) or one that fails
    * Integer.parseInt keeps that field's default without affecting the others. For the three flags
    * any nonzero integer means true: "2" gives true and "0" gives false.
    */
   public IcpReport( org.eclipse.swt.widgets.Shell parentShell, int year, int month) {
      this.parentShell = parentShell;
      this.year = year;
      this.month = month;
      try {
         String setting = AppInfo.service.getString( "VykazIcpTran", null);
         if( setting != null) {
            includeTransport = ( Integer.parseInt( setting) != 0 );
         }
      } catch( Exception e) {}
      try {
         String setting = AppInfo.service.getString( "VykazIcpLspp", null);
         if( setting != null) {
            includeLspp = ( Integer.parseInt( setting) != 0 );
         }
      } catch( Exception e) {}
      try {
         String setting = AppInfo.service.getString( "VykazIcpInt", null);
         if( setting != null) {
            includeInternal = ( Integer.parseInt( setting) != 0 );
         }
      } catch( Exception e) {}
      try {
         // Stored as read, with no range check. The default branch of the sort switch in
         // buildReport() handles values other than 1 and 2.
         String setting = AppInfo.service.getString( "VykazIcpSort", null);
         if( setting != null) {
            sortMode = Integer.parseInt( setting);
         }
      } catch( Exception e) {}
   }

   // --------------------- nacist soubor DAVKA ----------------------

   /**
    * Nacte pocty dokladu, km a bodu ze souboru DAVKA.
    *
    * @throws java.sql.SQLException
    */
   private void loadDavkaData() throws java.sql.SQLException {

      // Reads DAVKA rows with TYP of at least 0 and CISLO fixed to 1999, the same literal the
      // builder gets in buildReport(). Year and month are this.year and this.month after
      // buildReport() has restored them, so only the start period is queried. Both numbers are
      // concatenated into the SQL text.
      java.sql.Statement stmt = AppContext.connection.createStatement();
      java.sql.ResultSet rs = stmt.executeQuery(
         "SELECT * FROM DAVKA WHERE (TYP >= 0) " +
         "AND (OBDOBI_ROK=" + year + ") AND (OBDOBI_MESIC=" + month + ") " +
         "AND (CISLO=1999" +
         ") ORDER BY CISLO DESC;");

      // Snapshot of the ICP keys, taken before any rows are read. icpNames must already be filled
      // by buildReport(). If it is empty, the array is empty and only the totals below are summed.
      Object[] icpIds = ( Object[] ) this.icpNames.keySet().toArray();
      while( rs.next() ) {
         // The totals add up every returned row, whether or not its ICPs are in icpNames, so the
         // summary row can exceed the sum of the printed rows. getDouble returns 0 for SQL NULL.
         this.totalCount += rs.getDouble("POCET");
         this.totalKm += rs.getDouble("KM");
         this.totalPoints += rs.getDouble("BODU");
         this.totalPrice += rs.getDouble("CENA");

         // Each *_NARIDICE column holds per-ICP values separated by "|" between entries and "="
         // between key and value. Each column is parsed into its own Properties map keyed by ICP.
         Properties docIcp = StringUtils.parseProperties(
            rs.getString("DOKLADU_NARIDICE"), "|", "=");
         Properties countIcp = StringUtils.parseProperties(
            rs.getString("POCET_NARIDICE"), "|", "=");
         Properties kmIcp = StringUtils.parseProperties(
            rs.getString("KM_NARIDICE"), "|", "=");
         Properties pointIcp = StringUtils.parseProperties(
            rs.getString("BODU_NARIDICE"), "|", "=");
         Properties priceIcp = StringUtils.parseProperties(
            rs.getString("CENA_NARIDICE"), "|", "=");

         // Only ICPs already in icpNames are taken. For each one present in a column's map, the
         // string is parsed with Double.parseDouble and passed to AmbulantReportBuilder.addAmount
         // for the matching per-ICP map, so that values for the same ICP from several rows add up.
         // A value that does not parse throws NumberFormatException out of this method and,
         // through buildReport(), into the catch in show().
         for( int pi = 0; pi < icpIds.length; pi++) {
            String icp = ( String ) icpIds[pi];
            String s;
            if( ( s = docIcp.getProperty( icp)) != null) {
               AmbulantReportBuilder.addAmount( this.documentCounts, icp, Double.parseDouble( s));
            }
            if( ( s = countIcp.getProperty( icp)) != null) {
               AmbulantReportBuilder.addAmount( this.orderCounts, icp, Double.parseDouble( s));
            }
            if( ( s = kmIcp.getProperty( icp)) != null) {
               AmbulantReportBuilder.addAmount( this.kmCounts, icp, Double.parseDouble( s));
            }
            if( ( s = pointIcp.getProperty( icp)) != null) {
               AmbulantReportBuilder.addAmount( this.pointCounts, icp, Double.parseDouble( s));
            }
            if( ( s = priceIcp.getProperty( icp)) != null) {
               AmbulantReportBuilder.addAmount( this.priceCounts, icp, Double.parseDouble( s));
            }
         }
      }
      rs.close();
      stmt.close();
   }

   /**
    * Adds a large "DEMO" label to the given band, but only when AppContext.isDemo() is true;
    * otherwise the band is left untouched. The label is the report width minus 1 wide, e.g. 180.1
    * - 1 = 179.1, which is the same right edge the table lines use. It reads this.report.root, so
    * it can only be called after buildReport() has set up the root.
    */
   private void addDemoStamp( ItemTree parentItem) {

      if( AppContext.isDemo() ) {

            // label
         ItemTree tmpElemItem = ReportDocument.addElement(
            parentItem, 0, this.report.createLabel());

            // label text
         tmpElemItem.getItem( "text").stringValue = "DEMO";

            // label width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width",
            this.report.root.getItem("width").doubleValue - 1.0);

            // label top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 30.0);

            // label height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 90.0);

            // label text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align", 1);

            // label text color
         ReportDocument.setIntProperty(
            tmpElemItem, "text color", 0xff7f7f);

            // label font
            org.eclipse.swt.graphics.FontData[] fontInfos = {
               new org.eclipse.swt.graphics.FontData( "Times New Roman", 99, SWT.BOLD)
            };
            // Replaces the label's font items with a one-entry array holding a bold 99-point font.
            tmpElemItem.getItem("font").items = fontInfos;
      }
   }

    /** Creates a form
    */
   private void buildReport() throws java.sql.SQLException {

      // Each call starts a new document, so elements from an earlier build are not reused.
      this.report = new ReportDocument();

      try {

         // Paired with disableShading() in the outer finally, so it is undone whether the build
         // completes or throws.
         AppSupport.enableShading();

         org.eclipse.swt.graphics.FontData[] fontInfos;

            // report name
         this.report.path = "Výkaz za IČP žadatele";
         
         // Captured once so that the row loop can cut the table short for a demo installation.
         boolean isDemoVersion = AppContext.isDemo();
         // The collection loop below uses this.year and this.month as its cursor. These copies
         // restore them afterwards, because the builder, loadDavkaData(), the header and the file
         // name in show() all read the start period from those same fields.
         final int initialYear = this.year, initialMonth = this.month;

            // projit vsechna obdobi v rozsahu a posbirat IČP
            
         this.icpNames.clear();
            
         // Visits each month from the start period through endYear/endMonth inclusive and adds
         // every distinct TRANSPORT ICP to icpNames. As a do-while it always reads the start
         // month. Example: start 11/Y and end 2/Y+1 read months 11, 12, 1 and 2; the cursor then
         // reaches 3/Y+1, 3 > 2, and the loop stops. With endYear = -1, year != -1 and year > -1,
         // so it stops after one month. An exception in one month's query is swallowed and the
         // loop moves on.
         do {
            try {
               java.sql.Statement icpStmt = AppContext.connection.createStatement();
               java.sql.ResultSet icpRset = icpStmt.executeQuery( 
                  "SELECT DISTINCT ICP FROM TRANSPORT WHERE " +
                  "(OBDOBI_ROK=" + this.year + ") AND (OBDOBI_MESIC=" + this.month + ");");
               while( icpRset.next() ) {
                  String icp = icpRset.getString( "ICP");
                  // A null ICP becomes the empty string because Properties cannot hold null keys.
                  // Such an entry is blank, so it skips the name lookup below.
                  if( icp == null)
                     icp = "";
                  icpNames.put( icp, "");
               }
               icpRset.close();
               icpStmt.close();   
            }
            catch( java.lang.Exception e) {
            }
            
            // Month rollover: month 12 of year Y is followed by month 1 of year Y+1.
            if( ++this.month > 12) {
               ++this.year;
               this.month = 1;
            }

         } while( ( this.year != this.endYear ) ?
             ( ( this.year > this.endYear ) ? false : true) :
             ( ( this.month > this.endMonth ) ? false : true));
         
         this.year = initialYear;
         this.month = initialMonth;
            
         // The builder gets the main shell, the restored start period and the same literal 1999 as
         // the DAVKA query. Its end period is copied in just below.
         this.icpData = new AmbulantReportBuilder( AppContext.mainShell,
            null,
            this.year, this.month, 1999);
            
         try {
            
            // Autocommit is turned off so that changes made on AppContext.connection during
            // generate() stay in one open transaction. loadDavkaData() reads on that connection
            // before the rollback in finally discards them.
            AppContext.connection.setAutoCommit( false);
            
            this.icpData.endYear = this.endYear;
            this.icpData.endMonth = this.endMonth;
            
            // useAltCode and useIcpCode are forced on and includeType3 is forced off for this
            // report. includeForeign and includeCommercial come from the transport and LSPP
            // choices.
            this.icpData.useAltCode = true;
            this.icpData.useIcpCode = true;
            this.icpData.includeForeign = this.includeTransport;
            this.icpData.includeCommercial = this.includeLspp;
            this.icpData.includeType3 = false;
            // Without internal documents the builder keeps its own includeInternal value, and the
            // dialog hides that checkbox too.
            if( AppContext.isInternalDocumentEnabled())
               this.icpData.includeInternal = this.includeInternal;
               
            // Runs the builder with false as its argument. An exception here still passes through
            // the finally below and leaves buildReport() before the document root is created.
            this.icpData.generate( false);
            
            // Must follow generate() and the ICP collection. It needs the filled icpNames keys and
            // runs inside the transaction that is still open.
            this.loadDavkaData();   // nacist cisla z DAVKA
         }
         finally {
            try {
               // Always rolled back, on success or failure, so nothing from this build is
               // committed. Failures of the rollback and of restoring autocommit are ignored, so
               // they cannot replace an exception already in flight.
               AppContext.connection.rollback();
            }
            catch( java.lang.Exception e) {
               // ignorovat
            }
            try {
               // Done after the rollback, because switching autocommit on while a transaction is
               // pending would commit it under JDBC rules.
               AppContext.connection.setAutoCommit( true);
            }
            catch( java.lang.Exception e) {
               // ignorovat
            }
         }

            // vyplnit nazvy IČP z vlastniho ciselniku I CP
         java.sql.PreparedStatement icpNameStmt = Database.getConnection().prepareStatement(
            "SELECT JMENO FROM " + Database.addressTable() + 
            " WHERE ((TYP = 3) AND (" + Database.mapIczColumn("ICZ") + 
            " = ?))");
         // Names are looked up in sorted ICP order with one prepared statement reused for every
         // code. The statement selects address rows with TYP = 3 whose ICZ column, as mapped by
         // Database.mapIczColumn, equals the ICP.
         Object[] icpIds = ( Object[] ) this.icpNames.keySet().toArray();
         Arrays.sort( icpIds);
         for( int pi = 0; pi < icpIds.length; pi++) {
            String icp = ( String ) icpIds[pi];
            
            // icpName stays null unless a registry row is found. Blank codes, including the empty
            // string stored for a null ICP, never reach the query and keep their "" value.
            String icpName = null;
            // nacist jmeno z ciselniku
            if( ( icp != null) && ( icp.trim().length() != 0)) {
               icpNameStmt.setString( 1, icp);
               java.sql.ResultSet icpNameRset = icpNameStmt.executeQuery();
               // Only the first matching row is used; any further rows with the same code are
               // ignored.
               if( icpNameRset.next() ) {
                  // The name is trimmed before the code check, so leading spaces do not shift the
                  // eight characters that are read.
                  icpName = icpNameRset.getString("JMENO").trim();
                  // Strips a leading 8-digit code from names stored as code plus name. Example:
                  // for "12345678 - Name" the first eight characters parse to 12345678, which is
                  // nonzero, so "- Name" remains; the dash is then dropped, giving "Name". A name
                  // whose first eight characters are not a number, or that is shorter than eight
                  // characters, throws inside the try and is kept whole. A code of all zeros
                  // parses to 0 and stays in the name.
                  try {
                     // zkontrolovat, jestli jmeno nezacina I cp (8 cislic)
                     long icpCode = Long.parseLong( icpName.substring( 0, 8).trim());
                     if( icpCode != 0)
                        // odstranit kod, ponechat pouze nazev
                        icpName = icpName.substring( 8).trim();
                     // substring(1) removes only the dash, and the trim that follows removes the
                     // space after it.
                     if( icpName.startsWith( "- "))
                        icpName = icpName.substring( 1).trim();
                  }
                  catch( java.lang.Exception ignored) {}
               }
               icpNameRset.close();
               // An empty result, such as a stored name made only of the 8-digit code, leaves the
               // earlier "" value in icpNames.
               if( icpName != null)
                  if( icpName.length() > 0)
                     this.icpNames.put( icp, icpName);
            }
         }
         icpNameStmt.close();

         // Font sets used below: 11-point regular for the document default, 11 bold for captions
         // and header values, 9 italic for the program line, 13 bold for the title, and 9 regular
         // for the date and page number.
         fontInfos = new org.eclipse.swt.graphics.FontData[1];
         fontInfos[0] = new org.eclipse.swt.graphics.FontData( "Times New Roman", 11, SWT.NORMAL);
         org.eclipse.swt.graphics.FontData[] boldFontInfos = new org.eclipse.swt.graphics.FontData[1];
         boldFontInfos[0] = new org.eclipse.swt.graphics.FontData( "Times New Roman", 11, SWT.BOLD);
         org.eclipse.swt.graphics.FontData[] smallFontInfos = new org.eclipse.swt.graphics.FontData[1];
         smallFontInfos[0] = new org.eclipse.swt.graphics.FontData( "Times New Roman", 9, SWT.ITALIC);
         org.eclipse.swt.graphics.FontData[] subtitleFontInfos = new org.eclipse.swt.graphics.FontData[1];
         subtitleFontInfos[0] = new org.eclipse.swt.graphics.FontData( "Times New Roman", 13, SWT.BOLD);
         org.eclipse.swt.graphics.FontData[] footerFontInfos = new org.eclipse.swt.graphics.FontData[1];
         footerFontInfos[0] = new org.eclipse.swt.graphics.FontData( "Times New Roman", 9, SWT.NORMAL);

// ------------------------ Document Layout ----------------------------- +++++++++++++++++++++++++++++++++

         this.report.root = new ItemTree();
         // Reused for each element as it is added. Every block below sets properties only on the
         // element added most recently.
         ItemTree tmpElemItem;

            // class
         ReportDocument.setStringProperty(
            this.report.root, "class", "Form");
         // class, created, description and category each get hide(false); the layout properties
         // that follow do not.
         ReportDocument.getProperty(
            this.report.root, "class").hide( false);

            // created
         ReportDocument.setDateProperty(
            this.report.root, "created", java.util.Calendar.getInstance().getTime());
         ReportDocument.getProperty(
            this.report.root, "created").hide( false);

            // description
         ReportDocument.setStringProperty(
            this.report.root, "description", "");
         ReportDocument.getProperty(
            this.report.root, "description").hide( false);

            // category
         ReportDocument.setStringProperty(
            this.report.root, "category", "");
         ReportDocument.getProperty(
            this.report.root, "category").hide( false);

            // unit
         ReportDocument.setIntProperty(
            this.report.root, "unit", 0);
            // The int value indexes COMBOTEXTS, so 0 selects "mm", the first entry of "mm;0.1
            // mm;inch".
            ReportDocument.getProperty(
               this.report.root, "unit").type =
               6;
            ReportDocument.getProperty(
               this.report.root, "unit").setAttribute(
                  "COMBOTEXTS", "mm;0.1 mm;inch");
            ReportDocument.getProperty(
               this.report.root, "unit").setAttribute(
                  "LOCALIZE", "1");

            // width
         ReportDocument.setDoubleProperty(
            this.report.root, "width", 180.1);
            // Many horizontal positions below are derived from this width. The last vertical line
            // and the full-width items use 180.1 - 1 = 179.1, the summary background uses 180.1 -
            // 91 = 89.1, and the page number's left edge uses 180.1 - 51 = 129.1. Changing the
            // width moves those elements, while the fixed column lefts 90, 110, 130 and 155 stay
            // where they are.
            ReportDocument.getProperty(
               this.report.root, "width").type =
               7;

            // margins
         ReportDocument.setDoubleProperty(
            this.report.root, "margin left",
            14.9);
            ReportDocument.getProperty(
               this.report.root, "margin left").type =
               7;
         ReportDocument.setDoubleProperty(
            this.report.root, "margin top", 15.0);
            ReportDocument.getProperty(
               this.report.root, "margin top").type =
               7;
         ReportDocument.setDoubleProperty(
            this.report.root, "margin right", 14.9);
            ReportDocument.getProperty(
               this.report.root, "margin right").type =
               7;
         ReportDocument.setDoubleProperty(
            this.report.root, "margin bottom", 7.0);
            ReportDocument.getProperty(
               this.report.root, "margin bottom").type =
               7;

            // fit width
         ReportDocument.setIntProperty(
            this.report.root, "fit width", 0);
            // Here 0 picks "no" from "no;yes".
            ReportDocument.getProperty(
               this.report.root, "fit width").type =
               6;
            ReportDocument.getProperty(
               this.report.root, "fit width").setAttribute(
                  "COMBOTEXTS", "no;yes");
            ReportDocument.getProperty(
               this.report.root, "fit width").setAttribute(
                  "LOCALIZE", "1");

            // designer panel colors
         ReportDocument.setIntProperty(
            this.report.root, "design mode color",
            0xdba5a2);
            ReportDocument.getProperty(
               this.report.root, "design mode color").type =
               5;
         ReportDocument.setIntProperty(
            this.report.root, "enter mode color",
            0x91b8c4);
            ReportDocument.getProperty(
               this.report.root, "enter mode color").type =
               5;
         ReportDocument.setIntProperty(
            this.report.root, "enter border color",
            0x0000ff);
            ReportDocument.getProperty(
               this.report.root, "enter border color").type =
               5;
         ReportDocument.setIntProperty(
            this.report.root, "enter background color",
            0xffff00);
            ReportDocument.getProperty(
               this.report.root, "enter background color").type =
               5;

            // print orientation
         ReportDocument.setIntProperty(
            this.report.root, "print orientation",
            1);
            // The value 1 indexes ";portrait;landscape", whose entry 0 is empty, so it selects
            // "portrait". The preview in show() also sets promptOrientation.
            ReportDocument.getProperty(
               this.report.root, "print orientation").type =
               6;
            ReportDocument.getProperty(
               this.report.root, "print orientation").setAttribute(
                  "COMBOTEXTS", ";portrait;landscape");
            ReportDocument.getProperty(
               this.report.root, "print orientation").setAttribute(
                  "LOCALIZE", "1");

            // default color
         ReportDocument.setIntProperty(
            this.report.root, "default color",
               0);
            ReportDocument.getProperty(
               this.report.root, "default color").type =
               5;

            // default font
         ReportDocument.setIntProperty(
            this.report.root, "default font", 0);
            // items carries the fontInfos array built above, which holds the 11-point regular
            // font.
            ReportDocument.getProperty(
               this.report.root, "default font").type =
               9;
            ReportDocument.getProperty(
               this.report.root, "default font").items =
               fontInfos;

            // compression
         ReportDocument.setIntProperty(
            this.report.root, "compression", 0);
            ReportDocument.getProperty(
               this.report.root, "compression").type =
               6;
            // As with orientation, entry 0 of ";zip" is empty, and the value 0 selects it.
            ReportDocument.getProperty(
               this.report.root, "compression").setAttribute(
                  "COMBOTEXTS", ";zip");

            // shift
         ReportDocument.setDoubleProperty(
            this.report.root, "shift right", 0.0);
         ReportDocument.setDoubleProperty(
            this.report.root, "shift down", 0.0);


// -------------------------- Report Header ----------------------------- +++++++++++++++++++++++++++++++++

         ItemTree pageRow = this.report.createSheet( 1);

            // shrinkable
         ReportDocument.getProperty(
            pageRow, "shrink").intValue = 1;

            // subtype
         ReportDocument.getProperty(
            pageRow, "type").intValue = 0;


         // header background
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createRectangle());
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 10.0);
            // width
         ReportDocument.getProperty(
            tmpElemItem, "width").doubleValue =
            ReportDocument.getProperty(
               this.report.root, "width").doubleValue - 1.0;
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xf0f0f0);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);
            // rounded rectangle
         ReportDocument.setDoubleProperty(
            tmpElemItem, "arc width",
            5.0);
         // An arc width and height of 5 round the corners of the header box, which is 10 high and
         // 179.1 wide.
         ReportDocument.setDoubleProperty(
            tmpElemItem, "arc height",
            5.0);


         // text: company name
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            AppContext.getSetting("FIRMA");
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            boldFontInfos;
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 140.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 2.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;

         // text: caption period
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // text
         String yearStr1 = String.valueOf( this.year % 100);
         // Builds the MM/YY period text. year % 100 and the month are each left-padded to two
         // digits, e.g. month 3 of a year ending in 07 gives "03/07". For an unset end, -1 % 100
         // is -1, and "-1" already has two characters, so period2 becomes "-1/-1". That string is
         // never shown, because the suffix below needs both end values to be at least 0.
         String monthStr1 = String.valueOf( this.month);
         if( yearStr1.length() < 2)
            yearStr1 = "0" + yearStr1;
         if( monthStr1.length() < 2)
            monthStr1 = "0" + monthStr1;
         String period = monthStr1 + "/" + yearStr1;
         String yearStr2 = String.valueOf( this.endYear % 100);
         String monthStr2 = String.valueOf( this.endMonth);
         if( yearStr2.length() < 2)
            yearStr2 = "0" + yearStr2;
         if( monthStr2.length() < 2)
            monthStr2 = "0" + monthStr2;
         String period2 = monthStr2 + "/" + yearStr2;
         // The suffix is added only for a real end period that differs from the start, e.g. "03/07
         // - 05/07". An end equal to the start prints a single period.
         if( ( this.endYear >= 0) && ( this.endMonth >= 0) && !period.equals( period2) )
            period += " - " + period2;
         // This label holds only the caption. The period string goes into the next label, which
         // starts 17 from the left edge.
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            "Období:";
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 5.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 2.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 15.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;

         // text: period
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            period;
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 5.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 17.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 30.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            boldFontInfos;
            // indentation
         ReportDocument.setDoubleProperty(
            tmpElemItem, "indentation", 0.0);



         // text: caption company ID
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            "IČO:";
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            2);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 140.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 10.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;

         // text: company ID
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            AppContext.getSetting("ICO");
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 150.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 30.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            boldFontInfos;
            // indentation
         ReportDocument.setDoubleProperty(
            tmpElemItem, "indentation", 0.0);


         // text: caption company ICZ
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            "IČZ:";
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            2);
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 5.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 140.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 10.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;

         // text: company ICZ
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            AppContext.getSetting("ICZ");
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 5.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 150.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 30.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            boldFontInfos;
            // indentation
         ReportDocument.setDoubleProperty(
            tmpElemItem, "indentation", 0.0);



         // text: title
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            "Výkaz za IČP žadatele";
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            1);
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 12.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 7.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width",
            ReportDocument.getProperty(
               this.report.root, "width").doubleValue - 1.0);
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            subtitleFontInfos;


         // line at top
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLine());
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 19.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 0.0);
            // width
         ReportDocument.getProperty(
            tmpElemItem, "width").doubleValue =
            ReportDocument.getProperty(
               this.report.root, "width").doubleValue - 1.0;
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);


         // line at bottom
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLine());
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 24.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 0.0);
            // width
         ReportDocument.getProperty(
            tmpElemItem, "width").doubleValue =
            ReportDocument.getProperty(
               this.report.root, "width").doubleValue - 1.0;
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);


         // column header label: ICP
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            "IČP";
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 19.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 50.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            boldFontInfos;

         // column header label: docs count
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            "dokladů";
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            1);
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 19.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 90.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 20.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            boldFontInfos;

         // column header label: kms count
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());

            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            "počet";
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            1);
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 19.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 110.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 20.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            boldFontInfos;

         // column header label: points count
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());

            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            "bodů";
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            1);
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 19.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 130.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 25.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            boldFontInfos;

         // column header label: CENA
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());

            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            "Kč";
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            1);
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 19.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 155.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 25.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            boldFontInfos;

         // column header vert.line
         tmpElemItem = ReportDocument.addElement( pageRow, 0,
            this.report.createLine());
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 19.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 0.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);

         // column header vert.line
         tmpElemItem = ReportDocument.addElement( pageRow, 0,
            this.report.createLine());
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 19.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 90.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);

         // column header vert.line
         tmpElemItem = ReportDocument.addElement( pageRow, 0,
            this.report.createLine());
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 19.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 110.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);

         // column header vert.line
         tmpElemItem = ReportDocument.addElement( pageRow, 0,
            this.report.createLine());
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 19.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 130.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);

         // column header vert.line
         tmpElemItem = ReportDocument.addElement( pageRow, 0,
            this.report.createLine());
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 19.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 155.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);

         // column header vert.line
         tmpElemItem = ReportDocument.addElement( pageRow, 0,
            this.report.createLine());
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 19.0);
            // left
         ReportDocument.getProperty(
            tmpElemItem, "left").doubleValue =
            ReportDocument.getProperty(
               this.report.root, "width").doubleValue - 1.0;
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);

// -------------------------- Page Rows ----------------------------- +++++++++++++++++++++++++++++++++

         Object[] rowIcpIds = ( Object[] ) this.icpNames.keySet().toArray();
         // Orders the row keys. Mode 1 uses ScoreComparator and mode 2 uses AmountComparator, each
         // given this report; the Czech comments describe them as sorting by document count and by
         // points. Any other sortMode sorts the ICP strings in natural order, in which the empty
         // code comes first.
         switch( this.sortMode) {
            case 1:
               // razet podle poctu dokladu
               Arrays.sort( rowIcpIds, new ScoreComparator( this));
               break;
            case 2:
               // razet podle poctu bodu
               Arrays.sort( rowIcpIds, new AmountComparator( this));
               break;
            default:
               Arrays.sort( rowIcpIds);
               break;
         }
         // Declared outside the loop so that its final value can become sumRowNum for the summary
         // row.
         int pi;
         for( pi = 0; pi < rowIcpIds.length; pi++) {
            // Every key in icpNames is visited, but only keys with a positive rounded document
            // count get a row. pi still advances for skipped keys, so the line numbers of printed
            // rows can jump.
            String icp = ( String ) rowIcpIds[pi];

            String icpName = this.icpNames.getProperty( icp);

            // Each value defaults to 0 when the ICP has no entry: get() returns null, the unboxing
            // throws, and the catch keeps the default. The document count is rounded to the
            // nearest int by adding 0.5 and truncating, e.g. 2.6 becomes 3.1 and then 3, while 2.4
            // becomes 2.9 and then 2.
            int count = 0;
            try {
               count = ( int ) ( ( ( Double ) this.documentCounts.get( icp)).doubleValue() + 0.5);
            }
            catch( java.lang.Exception e) {}
            double orderKms = 0.0;
            try {
               orderKms = ( ( ( Double ) this.kmCounts.get( icp)).doubleValue());
            }
            catch( java.lang.Exception e) {}
            double pointCount = 0.0;
            try {
               pointCount = ( ( ( Double ) this.pointCounts.get( icp)).doubleValue());
            }
            catch( java.lang.Exception e) {}
            double price = 0.0;
            try {
               price = ( ( ( Double ) this.priceCounts.get( icp)).doubleValue());
            }
            catch( java.lang.Exception e) {}

            // ICPs whose document count rounds to 0, e.g. 0.4, are left out of the table. Their
            // DAVKA values are still part of the totals, which loadDavkaData() sums over all rows.
            if( count > 0) {

               //-------
                  pageRow = this.report.createSheet( this.report.getElementCount());
               //-------
                  // height
               ReportDocument.setDoubleProperty(
                  pageRow, "height", 5.0);
                  // Each data row is its own sheet, appended at the current element count, with
                  // height 5, shrink and stretch set to 0, and keep together set to 1.
                  ReportDocument.getProperty(
                     pageRow, "shrink").intValue =
                     0;
                     // stretchable
                  ReportDocument.getProperty(
                     pageRow, "stretch").intValue =
                     0;
                     // keep together
                  ReportDocument.setIntProperty(
                     pageRow, "keep together", 1);

                  // text: ICP
                  tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
                  // Only the row at pi == 0 names its labels. If the first key had no documents
                  // and was skipped, no row labels get names.
                  if (pi == 0)
                     ReportDocument.getProperty(
                        tmpElemItem, "name").stringValue =
                     "IČP";
                  // line number carries pi, the key's position in the sorted array, not a count of
                  // printed rows.
                  ReportDocument.setIntProperty(
                     tmpElemItem, "line number",
                     pi);
                  // Shows the raw ICP key, which is the empty string for an ICP stored as null.
                  ReportDocument.getProperty(
                     tmpElemItem, "text").stringValue =
                     icp;
                     // top
                  ReportDocument.setIntProperty(
                     tmpElemItem, "top", 0);
                     // width
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "width", 18.0);
                     // shrinkable
                  ReportDocument.getProperty(
                     tmpElemItem, "shrink").intValue = 1;

                  // text: ICP name
                  tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
                  if (pi == 0)
                     ReportDocument.getProperty(
                        tmpElemItem, "name").stringValue =
                     "název";
                  ReportDocument.setIntProperty(
                     tmpElemItem, "line number",
                     pi);
                  // An ICP without a registry name gets empty text. icpNames holds "" in that
                  // case, and the null check also covers a missing key.
                  ReportDocument.getProperty(
                     tmpElemItem, "text").stringValue =
                     ( icpName != null) ? icpName : "";
                  ReportDocument.setIntProperty(
                     tmpElemItem, "break", 0);
                     // top
                  ReportDocument.setIntProperty(
                     tmpElemItem, "top", 0);
                     // left
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "left", 18.0);
                     // width
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "width", 72.0);
                     // shrinkable
                  ReportDocument.getProperty(
                     tmpElemItem, "shrink").intValue = 1;

                  // column: docs count
                  tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
                  if (pi == 0)
                     ReportDocument.getProperty(
                        tmpElemItem, "name").stringValue =
                     "dokladů";
                  ReportDocument.setIntProperty(
                     tmpElemItem, "line number",
                     pi);
                  // The count is the rounded int from above. km, points and price are formatted
                  // from the raw doubles: km with the integer format, points and price with the
                  // decimal format.
                  ReportDocument.getProperty(
                     tmpElemItem, "text").stringValue =
                     AppContext.integerFormat.format( count);
                  ReportDocument.setIntProperty(
                     tmpElemItem, "text align",
                     2);
                     // top
                  ReportDocument.setIntProperty(
                     tmpElemItem, "top", 0);
                     // left
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "left", 90.0);
                     // width
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "width", 19.0);
                     // shrinkable
                  ReportDocument.getProperty(
                     tmpElemItem, "shrink").intValue = 1;

                  // column: count
                  tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
                  if (pi == 0)
                     ReportDocument.getProperty(
                        tmpElemItem, "name").stringValue =
                     "počet";
                  ReportDocument.setIntProperty(
                     tmpElemItem, "line number",
                     pi);
                  // The "počet" column is filled from kmCounts, matching the "kms count" note on
                  // its header. Its summary cell is filled from totalKm.
                  ReportDocument.getProperty(
                     tmpElemItem, "text").stringValue =
                     AppContext.integerFormat.format( orderKms);
                  ReportDocument.setIntProperty(
                     tmpElemItem, "text align",
                     2);
                     // top
                  ReportDocument.setIntProperty(
                     tmpElemItem, "top", 0);
                     // left
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "left", 110.0);
                     // width
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "width", 19.0);
                     // shrinkable
                  ReportDocument.getProperty(
                     tmpElemItem, "shrink").intValue = 1;


                  // column: pointCount
                  tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
                  if (pi == 0)
                     ReportDocument.getProperty(
                        tmpElemItem, "name").stringValue =
                     "bodů";
                  ReportDocument.setIntProperty(
                     tmpElemItem, "line number",
                     pi);
                  ReportDocument.getProperty(
                     tmpElemItem, "text").stringValue =
                     AppContext.decimalFormat.format( pointCount);
                  ReportDocument.setIntProperty(
                     tmpElemItem, "text align",
                     2);
                     // top
                  ReportDocument.setIntProperty(
                     tmpElemItem, "top", 0);
                     // left
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "left", 130.0);
                     // width
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "width", 24.0);
                     // shrinkable
                  ReportDocument.getProperty(
                     tmpElemItem, "shrink").intValue = 1;

                  // column: price
                  tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
                  if (pi == 0)
                     ReportDocument.getProperty(
                        tmpElemItem, "name").stringValue =
                     "Kč";
                  ReportDocument.setIntProperty(
                     tmpElemItem, "line number",
                     pi);
                  ReportDocument.getProperty(
                     tmpElemItem, "text").stringValue =
                     AppContext.decimalFormat.format( price);
                  ReportDocument.setIntProperty(
                     tmpElemItem, "text align",
                     2);
                     // top
                  ReportDocument.setIntProperty(
                     tmpElemItem, "top", 0);
                     // left
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "left", 155.0);
                     // width
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "width", 24.0);
                     // shrinkable
                  ReportDocument.getProperty(
                     tmpElemItem, "shrink").intValue = 1;

                  // vert.line
                  tmpElemItem = ReportDocument.addElement( pageRow, 0,
                     this.report.createLine());
                     // left
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "left", 0.0);
                     // width
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "width", 0.0);
                     // height
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "height", 6.0);
                     // background
                  ReportDocument.setIntProperty(
                     tmpElemItem, "background color",
                     0xffffff);
                     // border color
                  ReportDocument.setIntProperty(
                     tmpElemItem, "border color",
                     0x000000);

                  // vert.line
                  tmpElemItem = ReportDocument.addElement( pageRow, 0,
                     this.report.createLine());
                     // left
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "left", 90.0);
                     // width
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "width", 0.0);
                     // height
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "height", 6.0);
                     // background
                  ReportDocument.setIntProperty(
                     tmpElemItem, "background color",
                     0xffffff);
                     // border color
                  ReportDocument.setIntProperty(
                     tmpElemItem, "border color",
                     0x000000);

                  // vert.line
                  tmpElemItem = ReportDocument.addElement( pageRow, 0,
                     this.report.createLine());
                     // left
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "left", 110.0);
                     // width
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "width", 0.0);
                     // height
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "height", 6.0);
                     // background
                  ReportDocument.setIntProperty(
                     tmpElemItem, "background color",
                     0xffffff);
                     // border color
                  ReportDocument.setIntProperty(
                     tmpElemItem, "border color",
                     0x000000);

                  // vert.line
                  tmpElemItem = ReportDocument.addElement( pageRow, 0,
                     this.report.createLine());
                     // left
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "left", 130.0);
                     // width
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "width", 0.0);
                     // height
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "height", 6.0);
                     // background
                  ReportDocument.setIntProperty(
                     tmpElemItem, "background color",
                     0xffffff);
                     // border color
                  ReportDocument.setIntProperty(
                     tmpElemItem, "border color",
                     0x000000);

                  // vert.line
                  tmpElemItem = ReportDocument.addElement( pageRow, 0,
                     this.report.createLine());
                     // left
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "left", 155.0);
                     // width
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "width", 0.0);
                     // height
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "height", 6.0);
                     // background
                  ReportDocument.setIntProperty(
                     tmpElemItem, "background color",
                     0xffffff);
                     // border color
                  ReportDocument.setIntProperty(
                     tmpElemItem, "border color",
                     0x000000);

                  // vert.line
                  tmpElemItem = ReportDocument.addElement( pageRow, 0,
                     this.report.createLine());
                     // left
                  ReportDocument.getProperty(
                     tmpElemItem, "left").doubleValue =
                     ReportDocument.getProperty(
                        this.report.root, "width").doubleValue - 1.0;
                     // width
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "width", 0.0);
                     // height
                  ReportDocument.setDoubleProperty(
                     tmpElemItem, "height", 6.0);
                     // background
                  ReportDocument.setIntProperty(
                     tmpElemItem, "background color",
                     0xffffff);
                     // border color
                  ReportDocument.setIntProperty(
                     tmpElemItem, "border color",
                     0x000000);

                  // demo verze tiskne jen prvni radky
                  if (isDemoVersion) {
                     // In a demo build the loop stops right after adding a row whose key index is
                     // above 10. Because pi also counts skipped keys, at most 12 rows are printed,
                     // possibly fewer. pi keeps that row's index, so sumRowNum becomes that index
                     // rather than the array length.
                     if( pi > 10)
                        break;
                  }
            }
         }

         // Normally equal to the number of keys, one past the last row index; the summary labels
         // use it as their line number. The summary band that follows draws a grey box from 90 to
         // 179.1 (width 180.1 - 91 = 89.1) behind the totals, a 0.4-wide border across the full
         // width, and the same vertical lines as the rows.
         int sumRowNum = pi;


// ------------------------ Report Summary ----------------------------- +++++++++++++++++++++++++++++++++

         pageRow = this.report.createSheet( this.report.getElementCount());

            // shrinkable
         ReportDocument.getProperty(
            pageRow, "shrink").intValue = 1;
            // stretchable
         ReportDocument.getProperty(
            pageRow, "stretch").intValue = 1;
            // keep together
         ReportDocument.setIntProperty(
            pageRow, "keep together", 1);


         // background of the totals
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createRectangle());
            // top
         ReportDocument.setIntProperty(
            tmpElemItem, "top", 0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 90.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // width
         ReportDocument.getProperty(
            tmpElemItem, "width").doubleValue =
            ReportDocument.getProperty(
               this.report.root, "width").doubleValue - 91.0;
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xe0e0e0);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0xffffff);

         // border around the totals with border width 0.4
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createRectangle());
            // border width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "border width", 0.4);
            // top
         ReportDocument.setIntProperty(
            tmpElemItem, "top", 0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // width
         ReportDocument.getProperty(
            tmpElemItem, "width").doubleValue =
            ReportDocument.getProperty(
               this.report.root, "width").doubleValue - 1.0;
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            -1);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);

         // total label: Celkem
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // line number
         ReportDocument.setIntProperty(
            tmpElemItem, "line number",
            sumRowNum);
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            "Celkem";
            // top
         ReportDocument.setIntProperty(
            tmpElemItem, "top", 0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 110.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            boldFontInfos;

         // total label: dummy
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // line number
         ReportDocument.setIntProperty(
            tmpElemItem, "line number",
            sumRowNum);
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            "";
            // visible
         ReportDocument.setIntProperty(
            tmpElemItem, "visible", 1);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 0.0);

         // total count label
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // line number
         ReportDocument.setIntProperty(
            tmpElemItem, "line number",
            sumRowNum);
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            AppContext.integerFormat.format( ( int ) ( this.totalCount + 0.5));
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            2);
            // top
         ReportDocument.setIntProperty(
            tmpElemItem, "top", 0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 90.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 19.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;

         // total km label
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // line number
         ReportDocument.setIntProperty(
            tmpElemItem, "line number",
            sumRowNum);
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            AppContext.integerFormat.format( ( int ) ( this.totalKm + 0.5));
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            2);
            // top
         ReportDocument.setIntProperty(
            tmpElemItem, "top", 0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 110.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 19.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;

         // total points label
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // line number
         ReportDocument.setIntProperty(
            tmpElemItem, "line number",
            sumRowNum);
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            AppContext.decimalFormat.format( this.totalPoints);
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            2);
            // top
         ReportDocument.setIntProperty(
            tmpElemItem, "top", 0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 130.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 24.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;

         // total price label
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // line number
         ReportDocument.setIntProperty(
            tmpElemItem, "line number",
            sumRowNum);
            // text
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            AppContext.decimalFormat.format( this.totalPrice);
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            2);
            // top
         ReportDocument.setIntProperty(
            tmpElemItem, "top", 0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left",
            155.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 24.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;

         // line at bottom
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLine());
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 5.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 0.0);
            // width
         ReportDocument.getProperty(
            tmpElemItem, "width").doubleValue =
            ReportDocument.getProperty(
               this.report.root, "width").doubleValue - 1.0;
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);



         // vert.line
         tmpElemItem = ReportDocument.addElement( pageRow, 0,
            this.report.createLine());
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 0.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);

         // vert.line
         tmpElemItem = ReportDocument.addElement( pageRow, 0,
            this.report.createLine());
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 90.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);

         // vert.line
         tmpElemItem = ReportDocument.addElement( pageRow, 0,
            this.report.createLine());
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 110.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);

         // vert.line
         tmpElemItem = ReportDocument.addElement( pageRow, 0,
            this.report.createLine());
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 130.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);

         // vert.line
         tmpElemItem = ReportDocument.addElement( pageRow, 0,
            this.report.createLine());
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 155.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);
            
         // vert.line
         tmpElemItem = ReportDocument.addElement( pageRow, 0,
            this.report.createLine());
            // left
         ReportDocument.getProperty(
            tmpElemItem, "left").doubleValue =
            ReportDocument.getProperty(
               this.report.root, "width").doubleValue - 1.0;
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 0.0);
            // height
         ReportDocument.setDoubleProperty(
            tmpElemItem, "height", 5.0);
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // border color
         ReportDocument.setIntProperty(
            tmpElemItem, "border color",
            0x000000);
            
         // The demo stamp goes on the summary band, after the table rows.
         this.addDemoStamp( pageRow);  
         
// ------------------------- Report Footer ------------------------------ +++++++++++++++++++++++++++++++++

         pageRow = this.report.createSheet( this.report.getElementCount());

            // shrinkable
         ReportDocument.getProperty(
            pageRow, "shrink").intValue = 1;
            // subtype
         ReportDocument.getProperty(
            pageRow, "type").intValue = 2;


         // The footer band has type 2, where the header band had type 0. The program line sits at
         // top 10, below this 10-high rectangle, while the date and page number sit at top 6,
         // inside it.
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createRectangle());
            // background
         ReportDocument.setIntProperty(
            tmpElemItem, "background color",
            0xffffff);
            // transparent
         ReportDocument.getProperty(
            tmpElemItem, "background color").setAttribute(
               "TRANSPARENT", "0");
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 0.0);
            // width
         ReportDocument.getProperty(
            tmpElemItem, "width").doubleValue =
            ReportDocument.getProperty(
               this.report.root, "width").doubleValue - 1.0;
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left", 0.0);
            // height
         ReportDocument.getProperty(
            tmpElemItem, "height").doubleValue =
            10.0;


            // text
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // text
            ReportDocument.getProperty(
               tmpElemItem, "text").stringValue =
               "Vytvořeno v programu " + AppInfo.getAppName() +
               " " + AppInfo.getVersion();
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 10.0);
            // width
         ReportDocument.getProperty(
            tmpElemItem, "width").doubleValue =
            ReportDocument.getProperty(
               this.report.root, "width").doubleValue - 1.0;
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            1);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            smallFontInfos;
            // text color
         ReportDocument.setIntProperty(
            tmpElemItem, "text color",
            0x7f7f7f);

         // Tisk data
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createLabel());
            // text
         java.text.SimpleDateFormat reportTimeFormat =
            new java.text.SimpleDateFormat( "d.M.yyyy HH:mm");
         // Shows the time buildReport() ran, formatted d.M.yyyy HH:mm, so day and month are not
         // zero-padded.
         ReportDocument.getProperty(
            tmpElemItem, "text").stringValue =
            reportTimeFormat.format( new java.util.Date());
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 6.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 50.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            footerFontInfos;
            // indentation
         ReportDocument.getProperty(
            tmpElemItem, "indentation").doubleValue = 0.0;


         // number pages
         tmpElemItem = ReportDocument.addElement( pageRow, 0, this.report.createTextField());
            // data source
         ReportDocument.getProperty(
            tmpElemItem, "data source").stringValue =
            "Stranka_PAGE/PAGES()";
            // top
         ReportDocument.setDoubleProperty(
            tmpElemItem, "top", 6.0);
            // left
         ReportDocument.setDoubleProperty(
            tmpElemItem, "left",
            ReportDocument.getProperty(
               this.report.root, "width").doubleValue - 51.0);
            // width
         ReportDocument.setDoubleProperty(
            tmpElemItem, "width", 50.0);
            // shrinkable
         ReportDocument.getProperty(
            tmpElemItem, "shrink").intValue = 1;
            // text align
         ReportDocument.setIntProperty(
            tmpElemItem, "text align",
            2);
            // font
         ReportDocument.getProperty(
            tmpElemItem, "font").items =
            footerFontInfos;
            // indentation
         ReportDocument.getProperty(
            tmpElemItem, "indentation").doubleValue = 0.0;


         this.report.root.setModified( false, true);
            
      } finally {
         AppSupport.disableShading();
      }
   }

   // ---------------------------- show dialog ------------------------------

    /** Opens the print dialog.
      * Returns 1.
    */
   public final int show() {
      // The dialog is built between enableShading() and disableShading(). The shell is opened and
      // the event loop runs only after the finally, so disableShading() has already run while the
      // user works in the dialog.
      try {
         AppSupport.enableShading();

            // vytvarime Shell
         if( this.parentShell == null)
            this.shell = new org.eclipse.swt.widgets.Shell(
                  SWT.CLOSE | SWT.BORDER |
               SWT.TITLE | SWT.APPLICATION_MODAL);
         else
            this.shell = new org.eclipse.swt.widgets.Shell(
               this.parentShell, SWT.CLOSE | SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL);
         // The traverse listener receives this report, like the selection listeners attached
         // below.
         this.shell.addTraverseListener( new TextInputKeyFilter( this));
         this.shell.setText( "Výkaz za IČP žadatele");

         // The platform spacing drives every margin and gap. The shell margin is 2/3 of it, the
         // group margin 1/2, most gaps between controls 1/4, and the LSPP and internal checkboxes
         // sit one full spacing apart. Example: a spacing of 12 gives 8, 6, 3 and 12 with integer
         // division.
         int screenWidth = AppContext.getSpacing();

         // dialog layout
         org.eclipse.swt.layout.FormLayout dialogLayout = new org.eclipse.swt.layout.FormLayout();
            dialogLayout.marginRight = 2 * screenWidth/3;
            dialogLayout.marginLeft = dialogLayout.marginRight;
            dialogLayout.marginTop = dialogLayout.marginRight;
            dialogLayout.marginBottom = dialogLayout.marginRight;
            shell.setLayout( dialogLayout);


         //  period range -----------------------------------------------------

         org.eclipse.swt.widgets.Group periodRange =
            new org.eclipse.swt.widgets.Group( shell, 0);
            periodRange.setText( " Rozsah výkazu: ");
            org.eclipse.swt.layout.FormData groupData = new org.eclipse.swt.layout.FormData();
               groupData.left = new org.eclipse.swt.layout.FormAttachment( 0);
               groupData.top = new org.eclipse.swt.layout.FormAttachment( 0);
            periodRange.setLayoutData( groupData);
            org.eclipse.swt.layout.FormLayout groupLayout = new org.eclipse.swt.layout.FormLayout();
               groupLayout.marginRight = screenWidth/2;
               groupLayout.marginLeft = groupLayout.marginRight;
               groupLayout.marginTop = groupLayout.marginRight;
               groupLayout.marginBottom = groupLayout.marginRight;
            periodRange.setLayout( groupLayout);

            // current label
            org.eclipse.swt.widgets.Button currentPeriodLabel =
               new org.eclipse.swt.widgets.Button( periodRange, SWT.RADIO);
               // The caption shows the start period as MM/YY, with both parts padded to two
               // digits, e.g. month 3 becomes "03".
               String curMonthStr = String.valueOf( this.month);
               String curYearStr = String. valueOf( this.year % 100);
               while( curMonthStr.length() < 2)
                  curMonthStr = "0" + curMonthStr;
               while( curYearStr.length() < 2)
                  curYearStr = "0" + curYearStr;
               currentPeriodLabel.setText(
                  " pro aktuální období " + curMonthStr + "/" + curYearStr);
               // The current-period radio starts selected; the range and all-periods radios start
               // unselected.
               currentPeriodLabel.setSelection( true);
               org.eclipse.swt.layout.FormData currentPeriodData = new org.eclipse.swt.layout.FormData();
               currentPeriodData.left = new org.eclipse.swt.layout.FormAttachment( 0);
               currentPeriodData.top = new org.eclipse.swt.layout.FormAttachment( 0);
               currentPeriodLabel.setLayoutData( currentPeriodData);

            // label from
            org.eclipse.swt.widgets.Button dateFromLabel =
               new org.eclipse.swt.widgets.Button( periodRange, SWT.RADIO);
               dateFromLabel.setText( " od:");

            // from
            org.eclipse.swt.widgets.Combo fromDate =
               new org.eclipse.swt.widgets.Combo( periodRange, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);

            // A plain label with the text "do:" sits between the two combos; only the "od:"
            // control is a radio button.
            org.eclipse.swt.widgets.Label dateFromTable =
               new org.eclipse.swt.widgets.Label( periodRange, SWT.CENTER);
               dateFromTable.setText( "do:");

            // to
            org.eclipse.swt.widgets.Combo toDate =
               new org.eclipse.swt.widgets.Combo( periodRange, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);

            // set FROM date
            org.eclipse.swt.layout.FormData fromLabelData = new org.eclipse.swt.layout.FormData();
               fromLabelData.left = new org.eclipse.swt.layout.FormAttachment( 0);
               // The od: radio, the do: label and the to combo are all vertically centred on the
               // from combo, so the four controls line up. The from combo itself sits a quarter
               // spacing below the current-period radio.
               fromLabelData.top = new org.eclipse.swt.layout.FormAttachment( fromDate, 0, SWT.CENTER);
               dateFromLabel.setLayoutData( fromLabelData);
            org.eclipse.swt.layout.FormData fromDateData = new org.eclipse.swt.layout.FormData();
               fromDateData.left = new org.eclipse.swt.layout.FormAttachment( dateFromLabel, screenWidth/4);
               fromDateData.top = new org.eclipse.swt.layout.FormAttachment( currentPeriodLabel, screenWidth/4);
               fromDate.setLayoutData( fromDateData);

            // set TO date
            org.eclipse.swt.layout.FormData tableLabelData = new org.eclipse.swt.layout.FormData();
               tableLabelData.left = new org.eclipse.swt.layout.FormAttachment( fromDate, screenWidth/4);
               tableLabelData.top = new org.eclipse.swt.layout.FormAttachment( fromDate, 0, SWT.CENTER);
               dateFromTable.setLayoutData( tableLabelData);
            org.eclipse.swt.layout.FormData toGroupData = new org.eclipse.swt.layout.FormData();
               toGroupData.left = new org.eclipse.swt.layout.FormAttachment( dateFromTable, screenWidth/4);
               toGroupData.top = new org.eclipse.swt.layout.FormAttachment( fromDate, 0, SWT.CENTER);
               toDate.setLayoutData( toGroupData);

            // All three radios have periodRange as their parent, so SWT keeps only one of them
            // selected at a time.
            org.eclipse.swt.widgets.Button checkAllPeriods =
               new org.eclipse.swt.widgets.Button( periodRange, SWT.RADIO);
               checkAllPeriods.setText( " za všechna období");
               org.eclipse.swt.layout.FormData checkAllPeriodsData = new org.eclipse.swt.layout.FormData();
               checkAllPeriodsData.left = new org.eclipse.swt.layout.FormAttachment( 0);
               checkAllPeriodsData.top = new org.eclipse.swt.layout.FormAttachment( toDate, screenWidth/4);
               checkAllPeriods.setLayoutData( checkAllPeriodsData);

            // include transports
            org.eclipse.swt.widgets.Button checkTransports =
               new org.eclipse.swt.widgets.Button( periodRange, SWT.CHECK);
            checkTransports.setText( " transporty pacientů");
            // The checkbox states start from the values the constructor read.
            checkTransports.setSelection( this.includeTransport);
            org.eclipse.swt.layout.FormData checkTransportsData = new org.eclipse.swt.layout.FormData();
            checkTransportsData.left = new org.eclipse.swt.layout.FormAttachment( 0);
            checkTransportsData.top = new org.eclipse.swt.layout.FormAttachment( checkAllPeriods, screenWidth/2);
            checkTransports.setLayoutData( checkTransportsData);

            // include LSPP
            org.eclipse.swt.widgets.Button checkLspp =
               new org.eclipse.swt.widgets.Button( periodRange, SWT.CHECK);
            checkLspp.setText( " LSPP");
            checkLspp.setSelection( this.includeLspp);
            org.eclipse.swt.layout.FormData checkLsppData = new org.eclipse.swt.layout.FormData();
            checkLsppData.left = new org.eclipse.swt.layout.FormAttachment( checkTransports, screenWidth);
            // Both the LSPP and the internal checkbox take their top from the transports checkbox,
            // which keeps the three on one line.
            checkLsppData.top = new org.eclipse.swt.layout.FormAttachment( checkTransports, 0, SWT.UP);
            checkLspp.setLayoutData( checkLsppData);

            // include Intern
            org.eclipse.swt.widgets.Button checkIntern =
               new org.eclipse.swt.widgets.Button( periodRange, SWT.CHECK);
            checkIntern.setText( " interní");
            checkIntern.setSelection( this.includeInternal);
            // Hidden rather than left out when internal documents are disabled, so it still holds
            // a state. buildReport() does not pass includeInternal on in that case.
            checkIntern.setVisible( AppContext.isInternalDocumentEnabled());
            org.eclipse.swt.layout.FormData checkInternData = new org.eclipse.swt.layout.FormData();
            checkInternData.left = new org.eclipse.swt.layout.FormAttachment( checkLspp, screenWidth);
            checkInternData.top = new org.eclipse.swt.layout.FormAttachment( checkTransports, 0, SWT.UP);
            checkIntern.setLayoutData( checkInternData);

                // fill-in month and year
            String month1, year1, month2, year2;
               // The local year and month shadow the fields, while this.year and this.month in the
               // loop still mean the report's start period. A stored start year below 100 gets
               // 2000 added. Both settings must parse as ints; otherwise NumberFormatException
               // leaves show() before the dialog opens, after disableShading() has run in the
               // finally.
               int year = Integer.parseInt( AppContext.getSetting( "START_ROK"));
               if( year < 100)
                  year += 2000;
               int month = Integer.parseInt( AppContext.getSetting( "START_MESIC"));
               SimpleDateFormat dateFormatY =
                  new SimpleDateFormat( "yyyy");
               // The current year and month come from the system clock through the patterns "yyyy"
               // and "M", and they bound the combo lists.
               int currentYear = Integer.parseInt( dateFormatY.format( new java.util.Date() ));
               SimpleDateFormat dateFormatM =
                  new SimpleDateFormat( "M");
               int currentMonth = Integer.parseInt( dateFormatM.format( new java.util.Date() ));

               // Fills both combos with the same MM/YY entries, from the configured start month up
               // to and including the current month, so a given index means the same period in
               // both. Example: a start of 11/Y and a current month of 2/Y+1 add four entries, 11,
               // 12, 01 and 02. As a do-while it adds at least one entry, even when the start lies
               // after the current month.
               do {
                  month1 = String.valueOf( month);
                  month2 = String.valueOf( month);
                  while( month1.length() < 2)
                     month1 = "0" + month1;
                  while( month2.length() < 2)
                     month2 = "0" + month2;
                  year1 = String. valueOf( year % 100);
                  year2 = String. valueOf( year % 100);
                  while( year1.length() < 2)
                     year1 = "0" + year1;
                  while( year2.length() < 2)
                     year2 = "0" + year2;
                  fromDate.add( month1 + "/" + year1);
                  toDate.add( month2 + "/" + year2);

                  // Pre-selects the entry equal to the report's start period in both combos. If
                  // that period is outside the list, neither combo gets a selection here.
                  if( ( year == this.year) && ( month == this.month)) {
                        // vybrat aktualni obdobi
                     fromDate.select( fromDate.getItemCount() - 1);
                     toDate.select( toDate.getItemCount() -1);
                  }

                  ++month;
                  if( month > 12) {
                     ++year;
                     month = 1;
                  }
               } while( ( year != currentYear ) ?
                  ( ( year > currentYear ) ? false : true) :
                  ( ( month > currentMonth ) ? false : true));

               // The from combo and the to combo get different listener types, and each is given
               // this report and the three radio buttons.
               fromDate.addSelectionListener( new TripleRadioSelectListener(
                  this, dateFromLabel, currentPeriodLabel, checkAllPeriods));

               toDate.addSelectionListener( new TripleRadioResetListener(
                  this, dateFromLabel, currentPeriodLabel, checkAllPeriods));

            // sort by
            org.eclipse.swt.widgets.Label groupSortLabel =
               new org.eclipse.swt.widgets.Label( this.shell, SWT.LEFT);
               groupSortLabel.setText( "Seřídit podle:");
            org.eclipse.swt.widgets.Combo sortCombo =
               new org.eclipse.swt.widgets.Combo( this.shell, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
            sortCombo.add( "IČP");
            sortCombo.add( "počtu dokladů");
            sortCombo.add( "počtu bodů");
            // Items are added in sortMode order, so indexes 0, 1 and 2 match the mode values. The
            // try block keeps dialog construction going if selecting the stored mode throws.
            try {
               sortCombo.select( this.sortMode);
            }
            catch( Exception ignore) {}
            org.eclipse.swt.layout.FormData sortComboData = new org.eclipse.swt.layout.FormData();
            sortComboData.left = new org.eclipse.swt.layout.FormAttachment( groupSortLabel, screenWidth/2);
            sortComboData.top = new org.eclipse.swt.layout.FormAttachment( periodRange, screenWidth/3);
            sortCombo.setLayoutData( sortComboData);
            org.eclipse.swt.layout.FormData groupSortLabelData = new org.eclipse.swt.layout.FormData();
            groupSortLabelData.left = new org.eclipse.swt.layout.FormAttachment( 0);
            groupSortLabelData.top = new org.eclipse.swt.layout.FormAttachment( sortCombo, 0, SWT.CENTER);
            groupSortLabel.setLayoutData( groupSortLabelData);


         // OK button
         org.eclipse.swt.widgets.Button okButton =
            new org.eclipse.swt.widgets.Button( shell, SWT.PUSH);
            okButton.setText("&OK");
            okButton.setImage( GreenIcon.getImage());
            // The OK listener gets this report together with the period radios, both combos, the
            // three filter checkboxes and the sort combo.
            okButton.addSelectionListener( new IcpReportSaveListener(
               this, checkAllPeriods, fromDate, toDate, currentPeriodLabel, checkTransports, checkLspp,
                  checkIntern, sortCombo
                  ));
            // OK ends 10 pixels left of the centre line and Cancel starts 10 pixels right of it,
            // each AppContext.scale(90) wide, so the pair is centred with a 20-pixel gap.
            org.eclipse.swt.layout.FormData okButtonData = new org.eclipse.swt.layout.FormData();
            // push centered
            okButtonData.right = new org.eclipse.swt.layout.FormAttachment( 50, -10);
            // width 90
            okButtonData.width = AppContext.scale( 90);
            okButtonData.top = new org.eclipse.swt.layout.FormAttachment( sortCombo, 2*screenWidth/3);
            okButton.setLayoutData( okButtonData);

         //Cancel button
         org.eclipse.swt.widgets.Button cancelButton =
            new org.eclipse.swt.widgets.Button( shell, SWT.PUSH | SWT.CANCEL);
            cancelButton.setText("&Storno");
            cancelButton.setToolTipText("zavřít okno");
            cancelButton.setImage( RedDotIcon.getImage());
            // Cancel has its own close listener, which is also given this report.
            cancelButton.addSelectionListener( new IcpReportCloseListener( this));
            org.eclipse.swt.layout.FormData cancelButtonData = new org.eclipse.swt.layout.FormData();
            // push
            cancelButtonData.left = new org.eclipse.swt.layout.FormAttachment( 50, +10);
               // width 90
            cancelButtonData.width = AppContext.scale( 90);
            cancelButtonData.top = new org.eclipse.swt.layout.FormAttachment( okButton, 0, SWT.UP);
            cancelButton.setLayoutData( cancelButtonData);


            // The group is laid out and packed before the shell, so the shell's pack works with
            // the group's final size.
            periodRange.layout();
            periodRange.pack();

            // layout
            shell.layout();
            shell.pack();


            // centrovat na parent shell
            org.eclipse.swt.graphics.Rectangle shellRect = ( this.parentShell != null) ?
               this.parentShell.getBounds() : this.shell.getDisplay().getBounds();
            // Centres the packed dialog on the parent, or on the display when there is no parent:
            // x = parent.x + parent.width/2 - dialog.width/2. Example: a parent at x 100 that is
            // 800 wide and a dialog 300 wide give 100 + 400 - 150 = 350.
            org.eclipse.swt.graphics.Rectangle dlgRect = this.shell.getBounds();
            shell.setLocation(
               shellRect.x +( shellRect.width/2 -
               dlgRect.width/2),
               shellRect.y +( shellRect.height/2 -
               dlgRect.height/2));

      }
      finally {
         AppSupport.disableShading();
      }

      shell.setImage( BlueSpeechIcon.getImage());

      // spustit dialog
      shell.open();
      // Standard SWT modal loop: it dispatches events until the shell is disposed and sleeps when
      // readAndDispatch reports nothing left to process. Exceptions from either call are
      // swallowed, so the loop keeps running. It uses the default display rather than asking the
      // shell for its display.
      while( !shell.isDisposed()) {
         boolean ready = true;
         org.eclipse.swt.widgets.Display display =
            org.eclipse.swt.widgets.Display.getDefault();
         try {
            ready = display.readAndDispatch();
         } catch( java.lang.Exception e) {
         }
         if( !ready) {
            try {
               display.sleep();
            } catch( java.lang.Exception e) {
            }
         }
      }

      this.shell.dispose();

      // The report is built and previewed only after the dialog has closed, and only if
      // exportEnabled differs from SWT.NONE. Otherwise show() returns without touching the
      // database.
      if( this.exportEnabled != SWT.NONE) {
         try {

            // buildReport() reads year, month, endYear, endMonth, the include flags and sortMode
            // as they stand once the dialog has closed.
            buildReport();

            String yearStr1 = String.valueOf( this.year % 100);
            String monthStr1 = String.valueOf( this.month);
            if( yearStr1.length() < 2)
               yearStr1 = "0" + yearStr1;
            if( monthStr1.length() < 2)
               monthStr1 = "0" + monthStr1;
            // The file name is VykazZaICP_ followed by the start period as MMYY. An end period
            // that is set and differs from the start adds _MMYY; e.g. months 3 and 5 of a year
            // ending in 07 give VykazZaICP_0307_0507.
            String filename = "VykazZaICP_" + monthStr1 + yearStr1;
            if( ( this.endYear >= 0) && ( this.endMonth >= 0) ) {
               if( ( this.endYear != this.year) || ( this.endMonth != this.month) ) {
                  String yearStr2 = String.valueOf( this.endYear % 100);
                  String monthStr2 = String.valueOf( this.endMonth);
                  if( yearStr2.length() < 2)
                     yearStr2 = "0" + yearStr2;
                  if( monthStr2.length() < 2)
                     monthStr2 = "0" + monthStr2;
                  filename += "_" + monthStr2 + yearStr2;
               }
            }

            // The preview gets the built document and the file name, and both promptOrientation
            // and printSelectionOnly are set to true before open().
            PrintPreview pp = new PrintPreview( this.report, filename);
               pp.promptOrientation = true;
               pp.printSelectionOnly = true;
            pp.open();
         }
         catch ( Exception e) {

            // Zobrazit chybove hlaseni
            AppContext.showError( e, this.parentShell, "Výkaz za IČP žadatele");

            // zobrazit seznam chyb
            try {
               // Every failure, from SQL to number parsing, is first shown with the parent shell.
               // When the message contains the Czech request to correct all errors in the
               // protocol, the builder's own dialog is opened. A null message, or a builder that
               // was never created, throws inside this try and is ignored.
               if( e.getMessage().contains( "Opravte všechny chyby v protokolu") ) {
                  this.icpData.runDialogWithTitle();
               }
            }
            catch ( java.lang.Exception e2) {
               // ignorovat
            }
         }
      }

      // Returns 1 in every case: when the dialog was cancelled, when the report was built and when
      // an error was shown.
      return( 1);
   }
}
