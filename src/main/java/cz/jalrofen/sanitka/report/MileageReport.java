/*
 * Builds and shows a printable monthly table of kilometres driven, with one row per ICP code, for
 * the year and month given to the constructor. generate first splits two pipe-separated settings
 * into the icpNames map. It then calls buildReport, which fills a new ReportDocument: page setup
 * on the root, a header sheet with company data and column captions, one sheet per ICP, a totals
 * sheet and a page footer. Patient counts come from the TRANSPORT table and kilometre sums from
 * STAZKA, both filtered on OBDOBI_ROK and OBDOBI_MESIC through AppContext.connection. The finished
 * document goes to a PrintPreview, and any failure is passed to AppContext.showError instead of
 * being thrown.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * Apart from the constructor, generate is the only public member. It fills icpNames before calling
 * buildReport, so the private builder always sees the code-to-text map. The report document is
 * rebuilt from scratch on each generate call, and nothing about it is kept between calls except
 * the entries in icpNames.
 */
public final class MileageReport {

  /**
   * Parent window passed to AppContext.showError when building or previewing fails; no other code
   * in the class reads it.
   */
  private org.eclipse.swt.widgets.Shell shell = null;

  /**
   * Document under construction. buildReport replaces it with a new ReportDocument on each call,
   * and generate then hands that same object to PrintPreview.
   */
  private ReportDocument builder = null;

  /**
   * Full calendar year. It is concatenated as a number into every SQL filter, and only its last
   * two digits appear in the printed period label.
   */
  private int year;

  /**
   * Month number. It is used as is in the SQL filters and is padded to two digits for the period
   * label.
   */
  private int month;

  /**
   * Maps each ICP code to the text printed in the second column. generate fills it from settings,
   * and a code with no entry prints an empty cell.
   */
  private Properties icpNames;

  /**
   * Stores the window and period without checking them. No database access or document work
   * happens until generate runs.
   */
  public MileageReport(
      org.eclipse.swt.widgets.Shell shell_,
      int year_,
      int month_) {
    super();
    // Created empty here, so the lookup in buildReport works even when generate stored nothing
    // because both settings were missing.
    icpNames = new Properties();
    shell = shell_;
    year = year_;
    month = month_;
  }

  /**
   * Sestavi cely report.
   */
  private void buildReport() throws SQLException {

    // A new document on each call, so building twice never appends to an earlier report.
    builder = new ReportDocument();

    // The try block exists so that the finally block turns shading off again, even when a query, a
    // parse or a property call throws part way through.
    try {

      AppSupport.enableShading();

      // The document path carries the same title text that the header title label and the error
      // dialog in generate use.
      builder.setPath("V\u00fdkaz skute\u010dn\u011b ujet\u00fdch km");

      // SWT FontData style 0 is normal, 1 bold and 2 italic. All six arrays use Times New Roman
      // and differ only in size and style; normalFont is used only as the root default font.
      org.eclipse.swt.graphics.FontData[] normalFont =
          new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 0)};
      org.eclipse.swt.graphics.FontData[] boldFont =
          new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 1)};

      org.eclipse.swt.graphics.FontData[] smallBoldFont =
          new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 1)};

      org.eclipse.swt.graphics.FontData[] smallItalicFont =
          new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 2)};

      org.eclipse.swt.graphics.FontData[] titleFont =
          new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 13, 1)};

      org.eclipse.swt.graphics.FontData[] smallFont =
          new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 0)};

      // Root page settings follow. Each property is first set through a typed setter and only then
      // fetched with getProperty to change its type code or attributes, so that order must be kept
      // when new ones are added.
      builder.root = new ItemTree();
      ReportDocument.setStringProperty(builder.root, "class", "Form");
      ReportDocument.getProperty(builder.root, "class").hide(false);
      // The creation stamp is the moment of building, not the reported period.
      ReportDocument.setDateProperty(builder.root, "created", Calendar.getInstance().getTime());
      ReportDocument.getProperty(builder.root, "created").hide(false);
      ReportDocument.setStringProperty(builder.root, "description", "");
      ReportDocument.getProperty(builder.root, "description").hide(false);
      ReportDocument.setStringProperty(builder.root, "category", "");
      ReportDocument.getProperty(builder.root, "category").hide(false);
      // Integer properties given type 6 also get a semicolon-separated COMBOTEXTS attribute. Unit,
      // fit width and print orientation also get LOCALIZE set to 1, while compression gets only
      // COMBOTEXTS.
      ReportDocument.setIntProperty(builder.root, "unit", 0);
      ReportDocument.getProperty(builder.root, "unit").type = 6;
      ReportDocument.getProperty(builder.root, "unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
      ReportDocument.getProperty(builder.root, "unit").setAttribute("LOCALIZE", "1");
      // Content width 180.1 plus the two 14.9 side margins makes 209.9 in all. Every full-width
      // element below reads this value back and subtracts 1.0, which gives 179.1, so changing this
      // one number moves the right border, the title and the last column together.
      ReportDocument.setDoubleProperty(builder.root, "width", 180.1);
      ReportDocument.getProperty(builder.root, "width").type = 7;
      ReportDocument.setDoubleProperty(builder.root, "margin left", 14.9);
      ReportDocument.getProperty(builder.root, "margin left").type = 7;
      ReportDocument.setDoubleProperty(builder.root, "margin top", 15.0);
      ReportDocument.getProperty(builder.root, "margin top").type = 7;
      ReportDocument.setDoubleProperty(builder.root, "margin right", 14.9);
      ReportDocument.getProperty(builder.root, "margin right").type = 7;
      ReportDocument.setDoubleProperty(builder.root, "margin bottom", 7.0);
      ReportDocument.getProperty(builder.root, "margin bottom").type = 7;
      ReportDocument.setIntProperty(builder.root, "fit width", 0);
      ReportDocument.getProperty(builder.root, "fit width").type = 6;
      ReportDocument.getProperty(builder.root, "fit width").setAttribute("COMBOTEXTS", "no;yes");
      ReportDocument.getProperty(builder.root, "fit width").setAttribute("LOCALIZE", "1");
      ReportDocument.setIntProperty(builder.root, "design mode color", 14394786);
      ReportDocument.getProperty(builder.root, "design mode color").type = 5;
      ReportDocument.setIntProperty(builder.root, "enter mode color", 9550020);
      ReportDocument.getProperty(builder.root, "enter mode color").type = 5;
      ReportDocument.setIntProperty(builder.root, "enter border color", 255);
      ReportDocument.getProperty(builder.root, "enter border color").type = 5;
      ReportDocument.setIntProperty(builder.root, "enter background color", 16776960);
      ReportDocument.getProperty(builder.root, "enter background color").type = 5;
      ReportDocument.setIntProperty(builder.root, "print orientation", 1);
      ReportDocument.getProperty(builder.root, "print orientation").type = 6;
      ReportDocument.getProperty(builder.root, "print orientation").setAttribute(
          "COMBOTEXTS",
          ";portrait;landscape");
      ReportDocument.getProperty(builder.root, "print orientation").setAttribute(
          "LOCALIZE",
          "1");
      ReportDocument.setIntProperty(builder.root, "default color", 0);
      ReportDocument.getProperty(builder.root, "default color").type = 5;
      ReportDocument.setIntProperty(builder.root, "default font", 0);
      ReportDocument.getProperty(builder.root, "default font").type = 9;
      // The root default font is the 11-point normal array; labels that need bold or a smaller
      // size set their own font below.
      ReportDocument.getProperty(builder.root, "default font").items = normalFont;
      ReportDocument.setIntProperty(builder.root, "compression", 0);
      ReportDocument.getProperty(builder.root, "compression").type = 6;
      ReportDocument.getProperty(builder.root, "compression").setAttribute("COMBOTEXTS", ";zip");
      // Both shifts are zero, so nothing is offset on output.
      ReportDocument.setDoubleProperty(builder.root, "shift right", 0.0);
      ReportDocument.setDoubleProperty(builder.root, "shift down", 0.0);

      // kam vlozime hlavicku
      ItemTree elementTree;
      ItemTree elementTree1;

      //
      // hlavicka
      //
      elementTree = builder.createSheet(1);
      // The header sheet is created with index 1 and given type 0. The footer sheet later gets
      // type 2, while the row and totals sheets leave type as createSheet made it.
      ReportDocument.getProperty(elementTree, "shrink").intValue = 1;
      ReportDocument.getProperty(elementTree, "type").intValue = 0;

      // background

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createRectangle());
      // Rounded background box over the top 10 units. The company line at top 0 and the period and
      // ICZ lines at top 5 are drawn on it.
      ReportDocument.setDoubleProperty(elementTree1, "height", 10.0);
      ReportDocument.getProperty(elementTree1, "width").doubleValue =
          ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0;
      // The same root width minus 1.0 rule as for the other full-width elements gives 179.1 here.
      ReportDocument.setIntProperty(elementTree1, "background color", 15790320);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);
      ReportDocument.setDoubleProperty(elementTree1, "arc width", 5.0);
      ReportDocument.setDoubleProperty(elementTree1, "arc height", 5.0);

      // nazev firmy
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      // Company name comes straight from the FIRMA setting. Its label is 140 wide from left 2, so
      // it ends just past left 140, where the ICO caption starts.
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          AppContext.getSetting("FIRMA");
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.setDoubleProperty(elementTree1, "width", 140.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 2.0);
      ReportDocument.getProperty(elementTree1, "shrink").intValue = 1;

      // text Obdobi:
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());

      // Builds the period as MM/RR. Year 2007 and month 3 give 7 and 3, each padded once to 07 and
      // 03, so the label reads 03/07. Year 2000 gives 0, which becomes 00. Padding adds a single
      // zero only when the text has one character.
      String cyear = String.valueOf(year % 100);
      String cstra = String.valueOf(month);

      if (cyear.length() < 2) {
        cyear = "0" + cyear;
      }

      if (cstra.length() < 2) {
        cstra = "0" + cstra;
      }

      String period = cstra + "/" + cyear;

      // Caption at left 2, 15 wide, so the bold period value that starts at left 17 follows it
      // directly on the same line at top 5.
      ReportDocument.getProperty(elementTree1, "text").stringValue = "Obdob\u00ed:";
      ReportDocument.setDoubleProperty(elementTree1, "top", 5.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 2.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 15.0);
      ReportDocument.getProperty(elementTree1, "shrink").intValue = 1;

      // obdobi ve tvaru MM/RR
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "text").stringValue = period;
      ReportDocument.setDoubleProperty(elementTree1, "top", 5.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 17.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 30.0);
      ReportDocument.getProperty(elementTree1, "shrink").intValue = 1;
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.setDoubleProperty(elementTree1, "indentation", 0.0);

      // text ICO:
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "text").stringValue = "I\u010cO:";
      ReportDocument.setIntProperty(elementTree1, "text align", 2);
      ReportDocument.setDoubleProperty(elementTree1, "left", 140.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 10.0);
      ReportDocument.getProperty(elementTree1, "shrink").intValue = 1;

      // ICO:
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          AppContext.getSetting("ICO");
      ReportDocument.setDoubleProperty(elementTree1, "left", 150.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 30.0);
      ReportDocument.getProperty(elementTree1, "shrink").intValue = 1;
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.setDoubleProperty(elementTree1, "indentation", 0.0);

      // text ICZ:
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "text").stringValue = "I\u010cZ:";
      ReportDocument.setIntProperty(elementTree1, "text align", 2);
      ReportDocument.setDoubleProperty(elementTree1, "top", 5.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 140.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 10.0);
      ReportDocument.getProperty(elementTree1, "shrink").intValue = 1;

      // ICZ:
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          AppContext.getSetting("ICZ");
      ReportDocument.setDoubleProperty(elementTree1, "top", 5.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 150.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 30.0);
      ReportDocument.getProperty(elementTree1, "shrink").intValue = 1;
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.setDoubleProperty(elementTree1, "indentation", 0.0);

      // nazev dokladu
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      // The title spans the full 179.1 width at top 11 and is 7 high, so it ends at 18, where the
      // column header grid begins.
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          "V\u00fdkaz skute\u010dn\u011b ujet\u00fdch km";
      ReportDocument.setIntProperty(elementTree1, "text align", 1); // zarovnani na stred
      ReportDocument.setDoubleProperty(elementTree1, "top", 11.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 7.0);
      ReportDocument.setDoubleProperty(
          elementTree1,
          "width",
          ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0);

      ReportDocument.getProperty(elementTree1, "font").items = titleFont;

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue = "I\u010cP";
      ReportDocument.setIntProperty(elementTree1, "text align", 1);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "top", 18.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 21.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 10.0);

      // Lines with width 0 act as vertical dividers and lines with height 0 as horizontal rules.
      // This 10-high divider at 21 closes the ICP cell over the full header height.
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 18.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 21.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 10.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = smallBoldFont;
      // The only header caption in the 9-point bold font. It sits in the narrowest column, 11
      // wide, between 21 and 32.
      ReportDocument.getProperty(elementTree1, "text").stringValue = "Odbor nost";
      ReportDocument.setIntProperty(elementTree1, "text align", 1);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "top", 18.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 21.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 11.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 10.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 18.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 32.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 10.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      // The kilometre total column, 25 wide from 32 to 57. It spans both header lines because it
      // is not split below.
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          "Celkem [km]";
      ReportDocument.setIntProperty(elementTree1, "text align", 1);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "top", 18.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 32.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 25.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 10.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 18.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 57.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 10.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      // This caption spans the five sub-columns, 100 wide from 57 to 157, but only the upper half
      // from 18 to 23. The rule at 23 separates it from the five sub-captions below.
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          "z toho [km]";
      ReportDocument.setIntProperty(elementTree1, "text align", 1);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "top", 18.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 57.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 100.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 23.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 57.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 100.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 0.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      // Each sub-column is 20 wide, starting at 57, 77, 97, 117 and 137. Their dividers are only 5
      // high and start at 23, so the spanning caption above stays in one piece.
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          "transporty";
      ReportDocument.setIntProperty(elementTree1, "text align", 1);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "top", 23.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 57.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 23.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 77.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue = "LSPP";
      ReportDocument.setIntProperty(elementTree1, "text align", 1);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "top", 23.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 77.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 23.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 97.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue = "ZS";
      ReportDocument.setIntProperty(elementTree1, "text align", 1);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "top", 23.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 97.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 23.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 117.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka prazdne
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          "pr\u00e1zdn\u00e9";
      ReportDocument.setIntProperty(elementTree1, "text align", 1);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "top", 23.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 117.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 23.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 137.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka jine
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue = "jin\u00e9";
      ReportDocument.setIntProperty(elementTree1, "text align", 1);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "top", 23.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 137.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      // The divider at 157 starts at 18 and is 10 high, unlike the sub-column dividers, because
      // the patient-count column is not split.
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 18.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 157.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 10.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          "Po\u010det pacient\u016f";
      ReportDocument.setIntProperty(elementTree1, "text align", 1);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "top", 18.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 157.0);
      // The last column is root width minus 158 wide. With 180.1 that is 22.1, so the cell ends at
      // 157 + 22.1 = 179.1, the same x as the right border line that follows.
      ReportDocument.setDoubleProperty(
          elementTree1,
          "width",
          ReportDocument.getProperty(builder.root, "width").doubleValue - 158.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 10.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 18.0);
      ReportDocument.setDoubleProperty(
          elementTree1,
          "left",
          ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 10.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // A top rule at 18 and a bottom rule at 28, both 179.1 long, plus the left border at 0 close
      // the header grid.
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 18.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 0.0);
      ReportDocument.getProperty(elementTree1, "width").doubleValue =
          ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0;
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 28.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 0.0);
      ReportDocument.getProperty(elementTree1, "width").doubleValue =
          ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0;
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 18.0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 10.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // spocte pacienty podle ICP
      Properties sums = new Properties();
      // One Statement serves both counting queries and is closed only after the row loop. The
      // per-ICP queries in the loop use their own PreparedStatement.
      Statement stt = AppContext.connection.createStatement();

      // Year and month are concatenated as numbers. Rows are sorted by TRANSPORT_ID and, within
      // one id, by ID descending, so the first row of each id is the one with the largest ID.
      String sql =
          "SELECT * FROM TRANSPORT WHERE (OBDOBI_ROK=" + year + ") AND (OBDOBI_MESIC=" + month
              + ") ORDER BY TRANSPORT_ID ASC, ID DESC;";

      // kazdy transport se pocita jen jednou
      String lastTransportId = "";

      // sums maps ICP code to an Integer patient count. It is used through get and put only,
      // because its values are not strings.
      ResultSet rs = stt.executeQuery(sql);
      while (rs.next()) {

        int i, typ;
        String ucebna;
        String transportId = rs.getString("TRANSPORT_ID");

        // Only the first row of each run of equal TRANSPORT_ID values is counted. This relies on
        // the ORDER BY: equal ids must be adjacent for the comparison with the previous id to skip
        // the rest.
        if (!lastTransportId.equals(transportId)) {

          lastTransportId = transportId;

          // TYP and the ICP are taken from that first row, which is the one with the highest ID
          // for the transport.
          typ = rs.getInt("TYP");
          ucebna = rs.getString("ICP_FIRMY");

          // The count for this ICP starts at 0 when absent. The put after the loop creates the key
          // even if nothing is counted, so an ICP with only type 2 transports still gets a row
          // showing 0 patients.
          int cnt = 0;
          if (sums.get(ucebna) != null) {
            cnt = ((Integer) sums.get(ucebna)).intValue();
          }

          String jstr = "";
          // Checks up to seven RC columns, named RC and then RC2 to RC7. jstr stays empty for i =
          // 1 and holds the digit from i = 2 onwards.
          for (i = 1; i <= 7; i++) {

            // Type 2 leaves the loop before any column is read, so it adds nothing.
            if (typ == 2) {
              break; // typ 2 se nepocita
            }

            // For type 3 the loop stops before RC7, so at most six columns count.
            if ((typ == 3) && (i == 7)) {
              break; // u typu 3 se sedme rodne cislo nepocita
            }

            if (i > 1) {
              jstr = String.valueOf(i);
            }

            String rcs;
            rcs = rs.getString("RC" + jstr);
            // A null or empty RC column is skipped, and each non-empty one counts as one patient.
            // Example: a row of any type other than 2 or 3 with RC and RC3 filled and the rest
            // null or empty adds 2.
            if ((rcs == null) || (rcs.length() == 0)) {
              continue;
            }

            cnt++;
          }
          // Integer objects are stored, which is why every reader casts back and calls intValue.
          sums.put(ucebna, Integer.valueOf(cnt));
        }
      }
      rs.close();

      // projde i stazky, ktere nejsou v transportech, tj. na ne nebyl
      // prirazen zadny zaznam
      sql =
          "SELECT DISTINCT ICP_FIRMY FROM STAZKA WHERE (OBDOBI_ROK="
              + year + ") AND (OBDOBI_MESIC=" + month + ");";
      // Second pass over STAZKA adds every ICP that has a record for the period but no counted
      // transport, with 0 patients. An ICP already present keeps its count, because its current
      // value is written back unchanged.
      rs = stt.executeQuery(sql);
      while (rs.next()) {

        String ucebna = rs.getString("ICP_FIRMY");

        int cnt = 0;
        if (sums.get(ucebna) != null) {
          cnt = ((Integer) sums.get(ucebna)).intValue();
        }
        sums.put(ucebna, Integer.valueOf(cnt));
      }

      // Grand totals for the totals row. They add up the per-ICP values after any demo zeroing, so
      // they always match the printed rows.
      int totalkm = 0;
      int totalplnetransport = 0;
      int totalkmlspp = 0;
      int totalkmzs = 0;
      int totalkmk1 = 0;
      int totalkmk5 = 0;
      int totalpac = 0;

      // vypise ICP v abecednim poradi
      Object[] objs = sums.keySet().toArray();
      // The keys are Strings, so Arrays.sort uses String natural order, which compares UTF-16 code
      // units. Upper-case letters come before lower-case ones, and accented letters come after
      // plain ones.
      Arrays.sort(objs);

      for (int j = 0; j < objs.length; j++) {

        String ucebna = (String) objs[j];

        String pupls;

        // Text for the second column from icpNames. A code without an entry prints an empty cell.
        if ((pupls = icpNames.getProperty(ucebna)) == null) {
          pupls = "";
        }

        int km = 0;
        int kmtransport = 0;
        int kmLSPP = 0;
        int kmZS = 0;
        int kmK1 = 0;
        int kmK5 = 0;

        // The cast cannot meet a missing key, because objs was taken from sums.keySet() and the
        // loop never removes from sums.
        int pac = ((Integer) sums.get(ucebna)).intValue();

        // The ICP goes in as a bind parameter, while year and month are concatenated as in the
        // earlier queries. A new PreparedStatement is prepared and closed for each ICP.
        sql =
            "SELECT * FROM STAZKA WHERE (ICP_FIRMY = ?) AND (OBDOBI_ROK=" + year
                + ") AND (OBDOBI_MESIC=" + month + ");";
        PreparedStatement pst = AppContext.connection.prepareStatement(sql);
        pst.setString(1, ucebna);
        rs = pst.executeQuery();
        while (rs.next()) {

          // Each CELKEM column is read as a string and parsed. A null or non-numeric value throws
          // NumberFormatException, which leaves buildReport through the finally block and reaches
          // the catch in generate, so no report is shown.
          int km0 = Integer.parseInt(rs.getString("CELKEM_TRANSPORTY"));
          int km1 = Integer.parseInt(rs.getString("CELKEM_LSPP"));
          int km2 = Integer.parseInt(rs.getString("CELKEM_ZS"));
          int km3 = Integer.parseInt(rs.getString("CELKEM_PRAZDNE"));
          int km4 = Integer.parseInt(rs.getString("CELKEM_JINE"));

          // km is the sum of all five columns over every STAZKA row of this ICP, while the other
          // five accumulators keep one column each. Two rows of 10, 0, 5, 0, 1 and 20, 3, 0, 0, 0
          // give km 39, transport 30, LSPP 3, ZS 5, K1 0 and K5 1.
          km += km0;
          km += km1;
          km += km2;
          km += km3;
          km += km4;

          // kmK1 collects CELKEM_PRAZDNE and kmK5 collects CELKEM_JINE. They fill the fourth and
          // fifth sub-columns.
          kmtransport += km0;
          kmLSPP += km1;
          kmZS += km2;
          kmK1 += km3;
          kmK5 += km4;

        }
        rs.close();
        pst.close();

        // anonymni mod
        if (AppContext.isDemo()) {

          // In demo mode every figure of the row, including the patient count, becomes 0 before it
          // is added to the totals, so the totals row prints 0 too. ICP codes and icpNames texts
          // are still printed.
          final int skart = 0;
          km = skart;
          kmtransport = skart;
          kmLSPP = skart;
          kmZS = skart;
          kmK1 = skart;
          kmK5 = skart;
          pac = skart;
        }

        // pridava to do souctu
        totalkm += km;
        // Each total adds the value for the matching column, so the totals row lines up with the
        // row cells column by column.
        totalplnetransport += kmtransport;
        totalkmlspp += kmLSPP;
        totalkmzs += kmZS;
        totalkmk1 += kmK1;
        totalkmk5 += kmK5;
        totalpac += pac;

        //
        // radek
        //
        elementTree = builder.createSheet(builder.getElementCount() + 1);
        // Each ICP gets its own sheet, placed with getElementCount() + 1 and set to keep together.
        // Its cells are 5 high and use the same x grid as the header.
        ReportDocument.getProperty(elementTree, "shrink").intValue = 1;
        ReportDocument.setIntProperty(elementTree, "keep together", 1);

        // bunka
        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
        // The ICP code fills 0 to 21 with text align 1, the value the header comment marks as
        // centred.
        ReportDocument.getProperty(elementTree1, "text").stringValue =
            ucebna;
        ReportDocument.setIntProperty(elementTree1, "text align", 1);
        ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
        ReportDocument.setDoubleProperty(elementTree1, "left", 0.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 21.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
        ReportDocument.setDoubleProperty(elementTree1, "left", 21.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
        ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
        ReportDocument.setIntProperty(elementTree1, "border color", 0);

        // bunka
        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
        // The icpNames text fills the 11-wide column from 21 to 32.
        ReportDocument.getProperty(elementTree1, "text").stringValue =
            pupls;
        ReportDocument.setIntProperty(elementTree1, "text align", 1);
        ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
        ReportDocument.setDoubleProperty(elementTree1, "left", 21.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 11.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
        ReportDocument.setDoubleProperty(elementTree1, "left", 32.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
        ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
        ReportDocument.setIntProperty(elementTree1, "border color", 0);

        // bunka
        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
        // Numeric cells use text align 2 and AppContext.numberFormat, unlike the two text cells,
        // which use 1.
        ReportDocument.getProperty(elementTree1, "text").stringValue =
            AppContext.numberFormat.format(km);
        ReportDocument.setIntProperty(elementTree1, "text align", 2);
        ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
        ReportDocument.setDoubleProperty(elementTree1, "left", 32.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 25.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
        ReportDocument.setDoubleProperty(elementTree1, "left", 57.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
        ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
        ReportDocument.setIntProperty(elementTree1, "border color", 0);

        // bunka
        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
        // The five sub-column values follow in the order transport, LSPP, ZS, K1 and K5, each 20
        // wide, matching the header captions above them.
        ReportDocument.getProperty(elementTree1, "text").stringValue =
            AppContext.numberFormat.format(kmtransport);
        ReportDocument.setIntProperty(elementTree1, "text align", 2);
        ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
        ReportDocument.setDoubleProperty(elementTree1, "left", 57.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
        ReportDocument.setDoubleProperty(elementTree1, "left", 77.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
        ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
        ReportDocument.setIntProperty(elementTree1, "border color", 0);

        // bunka
        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
        ReportDocument.getProperty(elementTree1, "text").stringValue =
            AppContext.numberFormat.format(kmLSPP);
        ReportDocument.setIntProperty(elementTree1, "text align", 2);
        ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
        ReportDocument.setDoubleProperty(elementTree1, "left", 77.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
        ReportDocument.setDoubleProperty(elementTree1, "left", 97.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
        ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
        ReportDocument.setIntProperty(elementTree1, "border color", 0);

        // bunka
        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
        ReportDocument.getProperty(elementTree1, "text").stringValue =
            AppContext.numberFormat.format(kmZS);
        ReportDocument.setIntProperty(elementTree1, "text align", 2);
        ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
        ReportDocument.setDoubleProperty(elementTree1, "left", 97.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
        ReportDocument.setDoubleProperty(elementTree1, "left", 117.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
        ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
        ReportDocument.setIntProperty(elementTree1, "border color", 0);

        // bunka
        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
        ReportDocument.getProperty(elementTree1, "text").stringValue =
            AppContext.numberFormat.format(kmK1);
        ReportDocument.setIntProperty(elementTree1, "text align", 2);
        ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
        ReportDocument.setDoubleProperty(elementTree1, "left", 117.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
        ReportDocument.setDoubleProperty(elementTree1, "left", 137.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
        ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
        ReportDocument.setIntProperty(elementTree1, "border color", 0);

        // bunka
        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
        ReportDocument.getProperty(elementTree1, "text").stringValue =
            AppContext.numberFormat.format(kmK5);
        ReportDocument.setIntProperty(elementTree1, "text align", 2);
        ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
        ReportDocument.setDoubleProperty(elementTree1, "left", 137.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
        ReportDocument.setDoubleProperty(elementTree1, "left", 157.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
        ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
        ReportDocument.setIntProperty(elementTree1, "border color", 0);

        // bunka
        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
        ReportDocument.getProperty(elementTree1, "text").stringValue =
            AppContext.numberFormat.format(pac);
        ReportDocument.setIntProperty(elementTree1, "text align", 2);
        ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
        ReportDocument.setDoubleProperty(elementTree1, "left", 157.0);
        // The same 22.1 width as the header cell, derived from the root width in the same way.
        ReportDocument.setDoubleProperty(
            elementTree1,
            "width",
            ReportDocument.getProperty(builder.root, "width").doubleValue - 158.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
        ReportDocument.setDoubleProperty(
            elementTree1,
            "left",
            ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
        ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
        ReportDocument.setIntProperty(elementTree1, "border color", 0);

        // Each row draws its own top rule at 0, bottom rule at 5 and both side borders, so every
        // row is boxed on its own sheet.
        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
        ReportDocument.setDoubleProperty(elementTree1, "height", 0.0);
        ReportDocument.getProperty(elementTree1, "width").doubleValue =
            ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0;
        ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
        ReportDocument.setIntProperty(elementTree1, "border color", 0);

        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
        ReportDocument.setDoubleProperty(elementTree1, "top", 5.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 0.0);
        ReportDocument.getProperty(elementTree1, "width").doubleValue =
            ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0;
        ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
        ReportDocument.setIntProperty(elementTree1, "border color", 0);

        elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
        ReportDocument.setDoubleProperty(elementTree1, "left", 0.0);
        ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
        ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
        ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
        ReportDocument.setIntProperty(elementTree1, "border color", 0);

      } // for
      // Closed once all row sheets are built and before the totals sheet is added.
      stt.close();

      //
      // paticka celkem
      //
      elementTree =
          builder.createSheet(builder.getElementCount() + 1);
      // Totals sheet. Besides shrink and keep together, only this sheet sets stretch to 1, and a
      // 5-high filled rectangle lies behind its cells.
      ReportDocument.getProperty(elementTree, "shrink").intValue = 1;
      ReportDocument.getProperty(elementTree, "stretch").intValue = 1;
      ReportDocument.setIntProperty(elementTree, "keep together", 1);

      // background
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createRectangle());
      ReportDocument.setIntProperty(elementTree1, "top", 0);
      ReportDocument.setDoubleProperty(elementTree1, "left", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.getProperty(elementTree1, "width").doubleValue =
          ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0;
      ReportDocument.setIntProperty(elementTree1, "background color", 14737632);
      ReportDocument.setIntProperty(elementTree1, "border color", 16777215);

      // bunka pro celkem
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      // The caption is 25 wide, and the first divider of this row is at 32 with none at 21, so the
      // ICP and second columns merge into one cell here.
      ReportDocument.getProperty(elementTree1, "text").stringValue = "Celkem:";
      ReportDocument.setIntProperty(elementTree1, "text align", 0);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "left", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 25.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "left", 32.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      // Totals use the same x grid and number format as the rows, but in bold.
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          AppContext.numberFormat.format(totalkm);
      ReportDocument.setIntProperty(elementTree1, "text align", 2);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "left", 32.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 25.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "left", 57.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          AppContext.numberFormat.format(totalplnetransport);
      ReportDocument.setIntProperty(elementTree1, "text align", 2);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "left", 57.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "left", 77.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          AppContext.numberFormat.format(totalkmlspp);
      ReportDocument.setIntProperty(elementTree1, "text align", 2);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "left", 77.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "left", 97.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          AppContext.numberFormat.format(totalkmzs);
      ReportDocument.setIntProperty(elementTree1, "text align", 2);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "left", 97.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "left", 117.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          AppContext.numberFormat.format(totalkmk1);
      ReportDocument.setIntProperty(elementTree1, "text align", 2);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "left", 117.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "left", 137.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          AppContext.numberFormat.format(totalkmk5);
      ReportDocument.setIntProperty(elementTree1, "text align", 2);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "left", 137.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 20.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "left", 157.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // bunka
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLabel());
      ReportDocument.getProperty(elementTree1, "font").items = boldFont;
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          AppContext.numberFormat.format(totalpac);
      ReportDocument.setIntProperty(elementTree1, "text align", 2);
      ReportDocument.setIntProperty(elementTree1, "vertical text align", 1);
      ReportDocument.setDoubleProperty(elementTree1, "left", 157.0);
      ReportDocument.setDoubleProperty(
          elementTree1,
          "width",
          ReportDocument.getProperty(builder.root, "width").doubleValue - 158.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(
          elementTree1,
          "left",
          ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // The top rule at 0, bottom rule at 5 and both side borders close the totals row like the
      // data rows.
      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "height", 0.0);
      ReportDocument.getProperty(elementTree1, "width").doubleValue =
          ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0;
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "top", 5.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 0.0);
      ReportDocument.getProperty(elementTree1, "width").doubleValue =
          ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0;
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      elementTree1 = ReportDocument.addElement(elementTree, 0, builder.createLine());
      ReportDocument.setDoubleProperty(elementTree1, "left", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 0.0);
      ReportDocument.setDoubleProperty(elementTree1, "height", 5.0);
      ReportDocument.setIntProperty(elementTree1, "background color", 16777215);
      ReportDocument.setIntProperty(elementTree1, "border color", 0);

      // konec tabulky

      //
      // paticka
      //
      ItemTree footerElement =
          builder.createSheet(builder.getElementCount());

      // The footer sheet is created at getElementCount() without the + 1 used for rows, and is
      // given type 2. It holds the program line, the print time and the page number.
      ReportDocument.getProperty(footerElement, "shrink").intValue = 1;
      ReportDocument.getProperty(footerElement, "type").intValue = 2;
      // nazev programu:
      elementTree1 = ReportDocument.addElement(footerElement, 0, builder.createLabel());
      // Program name and version come from AppInfo. This centred line sits at top 10, below the
      // print time and page cells at top 6.
      ReportDocument.getProperty(elementTree1, "text").stringValue =
          "Vytvo\u0159eno v programu " + AppInfo.getAppName() + " "
              + AppInfo.getVersion();
      ReportDocument.setDoubleProperty(elementTree1, "top", 10.0);
      ReportDocument.getProperty(elementTree1, "width").doubleValue =
          ReportDocument.getProperty(builder.root, "width").doubleValue - 1.0;
      ReportDocument.setIntProperty(elementTree1, "text align", 1);
      ReportDocument.getProperty(elementTree1, "shrink").intValue = 1;
      // Small italic text with its own text colour, unlike every other label in the document.
      ReportDocument.getProperty(elementTree1, "font").items = smallItalicFont;
      ReportDocument.setIntProperty(elementTree1, "text color", 8355711);

      // cas a datum tisku
      elementTree1 = ReportDocument.addElement(footerElement, 0, builder.createLabel());

      // Print time, not the report period: day and month without leading zeros, a four-digit year
      // and 24-hour time, in the JVM default locale and time zone.
      SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy HH:mm");

      ReportDocument.getProperty(elementTree1, "text").stringValue =
          sdf.format(new Date());

      ReportDocument.setDoubleProperty(elementTree1, "top", 6.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 50.0);
      ReportDocument.getProperty(elementTree1, "shrink").intValue = 1;
      ReportDocument.getProperty(elementTree1, "font").items = smallFont;
      ReportDocument.getProperty(elementTree1, "indentation").doubleValue = 0.0;

      // cislo strany:
      elementTree1 = ReportDocument.addElement(footerElement, 0, builder.createTextField());
      // The page number is a text field filled from a data source expression rather than fixed
      // text. It is 50 wide, from 129.1 to 179.1, with text align 2.
      ReportDocument.getProperty(elementTree1, "data source").stringValue =
          "Stranka_PAGE/PAGES()";
      ReportDocument.setDoubleProperty(elementTree1, "top", 6.0);
      ReportDocument.setDoubleProperty(
          elementTree1,
          "left",
          ReportDocument.getProperty(builder.root, "width").doubleValue - 51.0);
      ReportDocument.setDoubleProperty(elementTree1, "width", 50.0);
      ReportDocument.getProperty(elementTree1, "shrink").intValue = 1;
      ReportDocument.setIntProperty(elementTree1, "text align", 2);

      ReportDocument.getProperty(elementTree1, "font").items = smallFont;
      ReportDocument.getProperty(elementTree1, "indentation").doubleValue =
          0.0;

      // Runs after every element has been added, as the last step inside the try.
      builder.root.setModified(false, true);

    } finally {

      // Runs on success and on failure alike, pairing the enableShading call at the start.
      AppSupport.disableShading();
    }

  } // buildReport()

  /**
   * Vygeneruje pozadovany vystup.
   * 
   * @return vzdy 1
   */
  public final int generate() {

    // Fills icpNames from two settings paired by position: ICP_LIST holds codes and
    // ICP_ODBORNOSTI_LIST holds texts, both separated by the pipe character. Any exception here is
    // swallowed, and the report is then built with whatever was stored so far.
    try {

      String ucebny = AppContext.getSetting("ICP_LIST");
      // A missing setting counts as empty. A missing code list means the loop below does nothing
      // and icpNames stays as it was.
      if (ucebny == null) {
        ucebny = "";
      }

      String puls = AppContext.getSetting("ICP_ODBORNOSTI_LIST");
      if (puls == null) {
        puls = "";
      }

      // Loops while codes remain and consumes the text list in step. With codes A|B|C and texts
      // x|y, A gets x, B gets y and C gets an empty text, since the text list is empty by then.
      while (ucebny.length() > 0) {

        int i = ucebny.indexOf("|");

        String ucebna, pl;

        // No separator left means the rest is the last code. An empty segment, as in A||B, yields
        // an empty code, while a trailing separator, as in A|, yields none.
        if (i < 0) { // posledni
          ucebna = ucebny;
          ucebny = "";
        } else { // vypusti jeden nazev
          ucebna = ucebny.substring(0, i);
          ucebny = ucebny.substring(i + 1);
        }

        // The text list is split the same way. Once it runs out, pl is empty for every remaining
        // code.
        i = puls.indexOf("|");
        if (i < 0) {
          pl = puls;
          puls = "";
        } else {
          pl = puls.substring(0, i);
          puls = puls.substring(i + 1);
        }

        // A repeated code overwrites its earlier text, and entries from an earlier generate call
        // on the same object stay in the map.
        icpNames.put(ucebna, pl);
      }
    } catch (Exception e) {

    }

    try {

      // Builds the document for the period fixed in the constructor and then opens a preview of
      // it. The preview is created only if building succeeded.
      buildReport();

      PrintPreview tb = new PrintPreview(builder);
      // Both preview flags are set before open is called.
      tb.promptOrientation = true;
      tb.printSelectionOnly = true;

      tb.open();

    } catch (Exception ex) {
      // SQL errors, parse failures and preview errors all end here. They are shown against shell
      // under the report title and are not rethrown.
      AppContext.showError(ex, shell, "V\u00fdkaz skute\u010dn\u011b ujet\u00fdch km");
    }
    // The result does not depend on success, so callers cannot tell a failure from the return
    // value.
    return 1;
  }
}
