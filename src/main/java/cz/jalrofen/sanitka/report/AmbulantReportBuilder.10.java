package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.FolderIcon2;
import cz.jalrofen.icons.XpmIconTen;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Properties;

/**
 * Builds batch records (one D header line followed by the section data) and stores them in table
 * DAVKA, and also drives the progress dialog and the printing of its log. The public flags are
 * plain settings read by code outside this view.
 */
public final class AmbulantReportBuilder {
    
    public boolean useAltCode = false;
    
    public boolean prefixWithCode = false;
    
    public boolean useNsCode = false;
    
    public boolean clearKeyValue = false;
    
    public boolean allowOverride = true;
    
    public boolean dryRun = false;
            
    private int errorCount = 0;
    
    private int currentTransportId = -1;
        
    private File outputDir;
    private double multiplier;
    private String companyCode = null;
    private String dataCode;
    
    int firstYear = -1;
    int firstMonth = -1;
    int year;
    int month;
    
    final int absoluteCode;
    final boolean isOriginal;
    
    private StringBuffer logBuffer = new StringBuffer();
    
    StringBuffer progressText = new StringBuffer();
    int completed = 0;
    
    
    private org.eclipse.swt.widgets.K parentShell = null;
    org.eclipse.swt.widgets.K parentShell2 = null;
    
    private org.eclipse.swt.widgets.S progressBar = null;
    
    private org.eclipse.swt.widgets.a_2 openButton;
    
    private static DecimalFormat amountFormat;
    
    // Instance variables for printing.
    org.eclipse.swt.printing.b printer = null;
    org.eclipse.swt.d.i printLayout;
    org.eclipse.swt.d.f font;
    org.eclipse.swt.d.a_2 colorNormal;
    org.eclipse.swt.d.a_2 colorWarning;
    
    int lineHeight = 0;
    int countB = 0;
    private int currentX;
    private int currentY;
    private int index;
    private int sumD;
    int marginLeft;
    int maxLineWidth;
    int lineNo;
    int pageBottom;
    String exportPath;
    private StringBuffer lineBuffer;
    
    
    /** 
     * Připojí text na konec bufferu <code>logBuffer</code> a řetězce <code>progressText</code> a případně jej předá vizuálnímu prvku <code>progressBar</code>, ve kterém se pak kurzor posune na konec.
     * @param text
     */
    private void appendLog (String text) {
        logBuffer.append(text);
        progressText.append(text);
        if (progressBar != null) progressBar.a(text);
        if (progressBar != null) progressBar.f(progressText.length());
    }
    
    
    /**
     * Writes one batch: it builds the fixed-width D header line, appends sectionData, INSERTs the
     * row with the scalar columns, then re-selects it through an updatable result set to fill the
     * remaining columns and the KDAVKA bytes. Returns suma_points unchanged. Any failure is
     * rethrown unchecked through rethrow.
     */
    private double saveRecord (
            int s6Ver,
            int caseId,
            String insurerId,
            String batchType,
            boolean exitRecord,
            int docsCount,
            // suma
            int suma_km, 
            double suma_points, 
            
            byte[] sectionData,
            
            // kódy
            Properties docs_code,
            Properties count_code,
            Properties km_code,
            Properties points_code,
            Properties price_code,
            
            Properties docs_code_nar,
            Properties count_code_nar,
            Properties km_code_nar,
            Properties points_code_nar,
            Properties price_code_nar,

            Properties docs_code_nad,
            Properties count_code_nad,
            Properties km_code_nad,
            Properties points_code_nad,
            Properties price_code_nad,
            Double price
            ) {
            
        try {
            
            // An explicit price overrides the computed price (points × multiplier). For example,
            // 120.4 points at multiplier 1.5 gives 180.6 unless price is set.
            String priceStr = amountFormat.format(suma_points * this.multiplier);
            if (price != null) priceStr = amountFormat.format(price.doubleValue());
            if (AppContext.detailedMode) {
                appendLog("        ... ukládám dávku č. " + caseId + ", typu " + batchType + ", dokladů " + docsCount + ", bodů " + amountFormat.format(suma_points) + ", cena " + priceStr + " Kč ... ");
            } else {  
                appendLog("        ... ukládám dávku č. " + caseId + ", typu " + batchType + ", dokladů " + docsCount + " ... ");
            }
            
            // řádek D
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The header field widths are 1+1+2+8+4+4+2+6+3+11+18+1, which comes to 61 bytes
            // before the optional methodology block, the trailing space and CR LF. Changing any
            // width shifts every later field.
            baos.write(new byte[]{(byte)'D'});
            writeField(baos, isOriginal               ? "P"  :   "O", 1);
            writeField(baos, batchType                , 2);
            writeField(baos, companyCode              , 8);
            writeField(baos, dataCode                 , 4);
            writeField(baos, String.valueOf(year)     , 4);
            // The month is zero-padded on the left, so 3 becomes "03". All other numeric fields
            // are space-padded on the left.
            writeField(baos, String.valueOf(month)    , 2, (byte)'0', false);
            writeField(baos, String.valueOf(caseId)      , 6);
            writeField(baos, String.valueOf(docsCount)       , 3);
            
            // The points are rounded half up to an integer. For example, 12.5 becomes 13 and 12.49
            // becomes 12. Negative values truncate toward zero after adding 0.5, so -0.7 becomes
            // 0.
            writeField(baos, String.valueOf((int)(suma_points+0.5)), 11);
            writeField(baos, priceStr   , 18);
        
            // kód zapsaný jako znak '1', '2' nebo '4'
            int ddPP = '1';
            // The later check wins: insurer "333" yields '2' even when exitRecord is set.
            if (exitRecord) ddPP = '4';
            if (insurerId.equals("333")) ddPP = '2';
            baos.write(new byte[]{(byte)(ddPP)});
                            
            // The methodology block is written only for s6Ver 4 and above. s6Ver indexes
            // s6Versions directly, so it must be a valid index.
            if (s6Ver >= 4) {
                Methodology s6Ver_s6 = s6Versions[s6Ver];
                String batchVersion = batchType;
                while (batchVersion.length() < 2) batchVersion = "0" + batchVersion;
                // The batch type is zero-padded to two characters and left-aligned in 13 bytes.
                // For example, "5" with code X gives "05:X" followed by 9 spaces.
                writeField(baos, batchVersion + ":" + s6Ver_s6.code    , 13, (byte)' ', true);
                writeField(baos, ""                             , 13);
            }
            baos.write(new byte[]{(byte)(' ')});
            baos.write(new byte[]{(byte)(13), (byte)(10)});
            
            // vnitřní záznamy dávky se připojí k datům dávky pro uložení do databáze
            if (sectionData != null) {
                baos.write(sectionData);
            }
            
            // The INSERT must run before the SELECT below, because only the updatable result set
            // can store the byte array and the joined code maps. If no row is found, the batch is
            // reported as not saved.
            Statement statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO DAVKA (ID, TYP, CISLO, OBDOBI_ROK, OBDOBI_MESIC, POJISTOVNA_ID, POCET, CENA_BODU) VALUES ("
                    + caseId + ", '" + batchType + "', " + absoluteCode + ", " + firstYear + ", " + firstMonth + ", "
                    + insurerId + ", " + docsCount + ", " + multiplier + ");");
            statement.close();
            AppContext.log("dlg_DbBatch.saveBatch(" + firstMonth + "): ID=" + caseId + ", TYP=" + batchType + ", CISLO=" + absoluteCode);
            
            Statement updStatement = AppContext.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            // The row is located by ID together with the first period (firstYear/firstMonth), not
            // by year/month. So the same caseId may exist in other periods.
            ResultSet rs = updStatement.executeQuery("SELECT * FROM DAVKA WHERE (ID = " + caseId + ") AND (OBDOBI_ROK=" + firstYear + ") AND (OBDOBI_MESIC=" + firstMonth + ");");
            if (rs.next()) {
                // ddPP holds a character code. Subtracting '0' stores the digit 1, 2 or 4.
                rs.updateInt("DDPP", ddPP - '0');
                rs.updateDouble("KM", suma_km);
                rs.updateDouble("BODU", suma_points);
                rs.updateDouble("CENA", price != null ? price.doubleValue() : suma_points * multiplier);
                // Each Properties map is stored as key=value pairs joined with "|".
                rs.updateString("DOKLADU_NAKOD", StringUtils.join(docs_code, "|", "="));
                rs.updateString("POCET_NAKOD", StringUtils.join(count_code, "|", "="));
                rs.updateString("KM_NAKOD", StringUtils.join(km_code, "|", "="));
                rs.updateString("BODU_NAKOD", StringUtils.join(points_code, "|", "="));
                rs.updateString("CENA_NAKOD", StringUtils.join(price_code, "|", "="));
                rs.updateString("DOKLADU_NARIDICE", StringUtils.join(docs_code_nar, "|", "="));
                rs.updateString("POCET_NARIDICE", StringUtils.join(count_code_nar, "|", "="));
                rs.updateString("KM_NARIDICE", StringUtils.join(km_code_nar, "|", "="));
                rs.updateString("BODU_NARIDICE", StringUtils.join(points_code_nar, "|", "="));
                rs.updateString("CENA_NARIDICE", StringUtils.join(price_code_nar, "|", "="));
                rs.updateString("DOKLADU_NADEN", StringUtils.join(docs_code_nad, "|", "="));
                rs.updateString("POCET_NADEN", StringUtils.join(count_code_nad, "|", "="));
                rs.updateString("KM_NADEN", StringUtils.join(km_code_nad, "|", "="));
                rs.updateString("BODU_NADEN", StringUtils.join(points_code_nad, "|", "="));
                rs.updateString("CENA_NADEN", StringUtils.join(price_code_nad, "|", "="));
                rs.updateBytes("KDAVKA", baos.toByteArray());
                rs.updateRow();
                rs.close();
                updStatement.close();
                appendLog("OK\r\n");
                return suma_points;
            }
            // This is reached only when the freshly inserted row cannot be selected back.
            throw new Exception("Záznam nenalezen, dávku nelze uložit.");
            
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
        
    }
    
    /** 
     * Uloží souhrnný záznam dávky pod ID rovným záporné hodnotě <code>absoluteCode</code>.
     * @param sectionData data dávky
     */
    private void saveSummary (int s6Ver, byte[] sectionData) {
        try {
            Statement statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO DAVKA (ID, TYP, CISLO, OBDOBI_ROK, OBDOBI_MESIC, POJISTOVNA_ID, POCET, KM, BODU, CENA, CENA_BODU) VALUES ("
                    + (-1 * absoluteCode) + ", '-1', " + absoluteCode + ", " + firstYear + ", " + firstMonth
                    + ", -1" + ", 0, 0, 0, 0, " + multiplier + ");");
            statement.close();
            Statement updStatement = AppContext.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = updStatement.executeQuery("SELECT * FROM DAVKA WHERE (ID = " + (-1 * absoluteCode) + ") AND (OBDOBI_ROK=" + firstYear + ") AND (OBDOBI_MESIC=" + firstMonth + ");");
            if (rs.next()) {
                rs.updateBytes("KDAVKA", sectionData);
                rs.updateRow();
                rs.close();
                updStatement.close();
                return;
            }
            throw new Exception("Záznam nenalezen, dávku nelze uložit.");
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }
    
    
    /**
     * Writes field as CP852 bytes padded to exactly length bytes. A null field is written as
     * empty, giving padding only. A field longer than length throws, and the message includes the
     * transport number when it is positive. Note that leftPadding=true means the content goes
     * first and the padding follows on the right.
     */
    private void writeField (OutputStream os, String field, int length, byte padChar, boolean leftPadding) {
        try {
            if (field == null) {
                field = "";
            }
            byte[] fieldBytes;
            // The length check counts encoded bytes, not chars. Under CP852 each char maps to one
            // byte, so both counts agree.
            if ((fieldBytes = field.getBytes("CP852")).length > length) {
                String where = (this.currentTransportId <= 0) ? "" : " (číslo dokladu: " + this.currentTransportId + ")";
                throw new java.lang.Exception("ř".toUpperCase() + "etězec '" + field + "' nelze zapsat do pole " + length + " znaků" + where + ".");
            }
            byte[] padding = { padChar };
            int currentLength = length;
            // -------- doplnit vlevo
            if (!leftPadding) {
                // currentLength-- runs once per comparison. For example, 2 content bytes in a
                // field of length 5 write 3 padding bytes.
                for (; fieldBytes.length < currentLength--;) {
                os.write(padding);
                }
            }
            // -------- napsat obsah
            os.write(fieldBytes);
            // -------- doplnit vpravo
            if (leftPadding) {
                for (; fieldBytes.length < currentLength--;) {
                os.write(padding);
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }
    
    /**
     * This default writes space padding before the content, which right-aligns the value.
     */
    private void writeField (OutputStream os, String field, int length) {
        writeField(os, field, length, (byte)' ', false);
    }
    
    private void writeFile (String fileName, byte[] data) throws IOException {
        FileOutputStream fos;
        
        // An existing file is overwritten, not appended to.
        fos = new FileOutputStream(new File(outputDir, fileName), false);
            
        fos.write(data);
        fos.flush();
        fos.close();
    }
    
    /**
     * Creates the progress window and its buttons. Returns whether the saved settings ask for a
     * maximized window. BatchSize_X/Y must parse as integers when present. Otherwise the default
     * size is about 200×150 mm, converted using the display's dots per inch.
     */
    private boolean buildDialog() {
        boolean maximized;
        
        int space = AppContext.spacing();
        
        double xHalf = org.eclipse.swt.widgets.m.s().i().a / 25.4;
        double yHalf = org.eclipse.swt.widgets.m.s().i().b / 25.4;
        
        int x;
        
        org.eclipse.swt.e.d gridData;
        
        if (parentShell == null) {
            parentShell2 = new org.eclipse.swt.widgets.K(66800);
        } else {
            parentShell2 = new org.eclipse.swt.widgets.K(parentShell, 66800);
        }
        if (isOriginal) {  
            parentShell2.a("Generování původní dávky");
        } else {
            parentShell2.a("Generování opravné dávky");
        }
        parentShell2.b(XpmIconTen.getImage());
        
        String batchSize_x = AppInfo.service.get("BatchSize_X", null);
        String batchSize_y = AppInfo.service.get("BatchSize_Y", null);
        String batchSize_m = AppInfo.service.get("BatchMaximized", null);
        
        
        if (batchSize_x != null && batchSize_y != null) {
            parentShell2.G(Integer.parseInt(batchSize_x),Integer.parseInt(batchSize_y));
        } else {
            parentShell2.c(new org.eclipse.swt.d.t(((int)(xHalf * 200)) + space, ((int)(yHalf * 150)) + space * 4));
        }
        
        maximized = (batchSize_m != null && batchSize_m.compareTo("1") == 0);
        
        parentShell2.a(new ClosePeriodHandler(this));
        parentShell2.a(new WindowStateSaver(this));
        
        org.eclipse.swt.e.e fl = new org.eclipse.swt.e.e(); parentShell2.a(fl);
        gridData = new org.eclipse.swt.e.d();
        
        // --------------- progress bar ...
        
        progressBar = new org.eclipse.swt.widgets.S(parentShell2, 522);

        // The progress text colours come from the display colour table, entries 1 and 2.
        progressBar.a(parentShell2.bz().a(1));
        progressBar.b(parentShell2.bz().a(2));
       
        gridData = new org.eclipse.swt.e.d();
        progressBar.a(gridData);
        x = 0;
        gridData.c = new org.eclipse.swt.e.c(x ); x+=100;
        gridData.d = new org.eclipse.swt.e.c(x);
        x = 0; 
        gridData.e = new org.eclipse.swt.e.c(x);
        gridData.f = new org.eclipse.swt.e.c(x + 100, -(space+21));
        
        // --------------- open button ...
           
        if (AppContext.detailedMode) {
            openButton = new org.eclipse.swt.widgets.a_2(parentShell2, 0);
            openButton.a("&Otevřít");
            openButton.c("otevřít vygenerovanou dávku (ke kontrole)");
            openButton.b(FolderIcon2.getImage());
            openButton.a(new GenerateReportListener(this));
            
            // Stays disabled until generation finishes without errors (see runDialog).
            openButton.c(false); // není možné otevřít zatím nic!!
            
            gridData = new org.eclipse.swt.e.d();
            openButton.a(gridData);
            gridData.c = new org.eclipse.swt.e.c(0, 20);
            gridData.a = 100;
            gridData.b = space + 0;
            gridData.f = new org.eclipse.swt.e.c(100, -10);
        }
        
        // --------------- print button ...
           
        org.eclipse.swt.widgets.a_2 b = new org.eclipse.swt.widgets.a_2(parentShell2, 0);
        b.c("tisk logu");
        b.b(BlueSpeechIcon.getImage());
        b.a(new PrintListener(this));
        
        
        gridData = new org.eclipse.swt.e.d();
        b.a(gridData);
        
        
        gridData.d = new org.eclipse.swt.e.c(100, -132);
        gridData.a = space+2;
        gridData.b = space+0;
        gridData.f = new org.eclipse.swt.e.c(100, -10);
        
        // --------------- close button ...
           
        b = new org.eclipse.swt.widgets.a_2(parentShell2, 0);
        b.a("&Zavřít");
        b.c("zavřít okno");
        b.b(BlueIcon.getImage());
        b.a(new CloseWindowListener2(this));
        
        
        gridData = new org.eclipse.swt.e.d();
        b.a(gridData);
        
        
        gridData.d = new org.eclipse.swt.e.c(100, -20);
        gridData.a = 100;
        gridData.b = space+0;
        gridData.f = new org.eclipse.swt.e.c(100, -10);
        
        
        // --------------- separator ...
           
        org.eclipse.swt.widgets.u slph = new org.eclipse.swt.widgets.u(parentShell2, 258);
        gridData = new org.eclipse.swt.e.d();
        slph.a(gridData);
        
        gridData.c = new org.eclipse.swt.e.c(0);
        gridData.d = new org.eclipse.swt.e.c(100);
        gridData.b = 2;
        // The separator is attached to the progressBar, so progressBar must be created before this
        // point.
        gridData.e = new org.eclipse.swt.e.c(progressBar);
        
        return maximized;
    
    }

    /** 
     * Vytiskne text z proměnné <code>exportPath</code> po slovech, se zalamováním řádků a stránek.
     */
    final void layoutText () {
        // Starts the first page. The loop walks exportPath using the fields index/sumD, which
        // newLine also reads.
        printer.s();
        lineBuffer = new StringBuffer();
        currentX = marginLeft;
        currentY = lineNo;
         
        for (index = 0, sumD = exportPath.length(); index < sumD; ) {
            char c = exportPath.charAt(index);
            ++index;
            switch (c) {
                case 0 /* Ctrl-@ */:
                    // znak NUL se přeskočí
                    break;

                case 10 /* Ctrl-J */:
                case 13 /* Ctrl-M */:
                    // A CR LF pair counts as a single line break. A lone CR or a lone LF also
                    // counts as one.
                    if (c == '\r') {
                        if (index < sumD && exportPath.charAt(index) == '\n') {
                            ++index;
                        }
                    }
                    flushWord();
                    newLine();
                    break;
                case 9 /* Tab */:
                    flushWord();
                    // A tab only advances the X position by countB. It never wraps by itself.
                    currentX += countB;
                    break;
                default:
                    lineBuffer.append(c);
                    // The whitespace char stays in the word, so trailing spaces count toward the
                    // width.
                    if (Character.isWhitespace(c)) {
                        flushWord();
                    }
            }
        }
        flushWord();
        // ukončit poslední stránku, pokud ještě nebyla ukončena
        if (currentY + lineHeight <= pageBottom) printer.t();
    }
    
    
    private void flushWord() {
        if (lineBuffer.length() > 0) {
            String string = lineBuffer.toString();
            int width = printLayout.a(string).a;
            // A word wider than a whole line still prints, and overflows on its own fresh line.
            if (currentX + width > maxLineWidth) {
                newLine();  // wrap
            }
            printLayout.a(string, currentX, currentY, false);
            currentX += width;
            lineBuffer.setLength(0);
        }
    }

    private void newLine() {
        currentX = marginLeft;
        currentY += lineHeight;
        if (currentY + lineHeight > pageBottom) {
            printer.t();
            // A new page is opened only while more text remains, so no blank trailing page is
            // produced.
            if (index + 1 < sumD) {
                currentY = lineNo;
                printer.s();
            }
        }
    }
    
    
    /**
     * Runs generation inside the dialog and pumps events until the window is disposed. parentShell
     * must be non-null here for centering, even though buildDialog accepts null. Returns
     * completed.
     */
    public final int runDialog() {

        boolean maximized = buildDialog();
        
        this.parentShell2.U();
        org.eclipse.swt.d.v rcParent = this.parentShell.ar();
        org.eclipse.swt.d.v rcThis = this.parentShell2.ar();
        int xThis = rcParent.a + rcParent.c / 2 - rcThis.c / 2;
        int yThis = rcParent.b + rcParent.d / 2 - rcThis.d / 2;
        // Clamps the window so it is not placed above or left of the screen when the parent is
        // smaller or off-screen.
        if (xThis < 0) xThis = 0;
        if (yThis < 0) yThis = 0;
        this.parentShell2.E(xThis, yThis);
        this.parentShell2.bl();
        
        if (maximized) this.parentShell2.q(true);
        
        font = new org.eclipse.swt.d.f(parentShell2.bz(), "Arial", 10, 0);
        colorNormal = parentShell2.bz().a(2);
        colorWarning = parentShell2.bz().a(1);
       
        
        generate(true);
        
        if (openButton != null && errorCount == 0) openButton.c(true);
        
        // Exceptions from event dispatch and sleep are swallowed so the loop keeps running until
        // the window closes.
        while (!this.parentShell2.bA()) {

            boolean m = true;
            org.eclipse.swt.widgets.m display = org.eclipse.swt.widgets.m.s();
            try {
                m = display.G();
            } catch (Exception x) {
            }
            if (!m) {
                try {
                    display.K();
                } catch (Exception x) {
                }
            } 
        
        }

        parentShell2.h();

        return completed;
        
    }
    
    /**
     * Re-opens the dialog showing the existing log without generating again. It replaces the
     * original/corrective title with a generic one.
     */
    public final int runDialogWithTitle() {

        boolean maximized = buildDialog();
        
        parentShell2.a("Generování dávky");
        parentShell2.U();
        org.eclipse.swt.d.v rcParent = this.parentShell.ar();
        org.eclipse.swt.d.v rcThis = this.parentShell2.ar();
        int xThis = rcParent.a + rcParent.c / 2 - rcThis.c / 2;
        int yThis = rcParent.b + rcParent.d / 2 - rcThis.d / 2;
        if (xThis < 0) xThis = 0;
        if (yThis < 0) yThis = 0;
        this.parentShell2.E(xThis, yThis);
        this.parentShell2.bl();
        
        if (maximized) this.parentShell2.q(true);
        
        font = new org.eclipse.swt.d.f(parentShell2.bz(), "Arial", 10, 0);
        colorNormal = parentShell2.bz().a(2);
        colorWarning = parentShell2.bz().a(1);
        
        if (progressBar != null)  progressBar.b(progressText.toString());
        if (progressBar != null)  progressBar.aX();
        if (progressBar != null)  progressBar.f(progressText.length());
        
        if (openButton != null && errorCount == 0) openButton.c(true);
        
        while (!this.parentShell2.bA()) {

            boolean m = true;
            org.eclipse.swt.widgets.m display = org.eclipse.swt.widgets.m.s();
            try {
                m = display.G();
            } catch (Exception x) {
            }
            if (!m) {
                try {
                    display.K();
                } catch (Exception x) {
                }
            } 
        
        }

        parentShell2.h();
            
        return completed;
        
    }
    
}
