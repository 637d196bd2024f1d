/*
 * Builds a printable report for one year and month that lists transports during which one vehicle
 * carried more patients than its configured capacity. runCheck asks whether to check only insurer
 * 111, builds the page settings and the column header, reads that month's TRANSPORT rows keeping
 * one row per transport, and sweeps them vehicle by vehicle. During the sweep it keeps a list of
 * transports not yet ended at the current start time and passes each batch that ends to
 * printGroup. printGroup weighs a batch against the vehicle's capacity from AppContext.vehicles
 * and appends a bordered block of rows only when the weight is larger. All methods share the
 * report field, which runCheck creates before anything else writes to it, and the finished
 * document opens in a print preview.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.ListingRecord;
import cz.jalrofen.sanitka.Mission;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

// Capacity check (Kontrola zaplnenosti) report: lists the transports of one
// period during which a vehicle carried more patients at once than its capacity.
public final class CapacityCheckReport {
    /**
     * Formats start and end times as hours:minutes for every printed row; because it is static,
     * one formatter instance is shared by all reports.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private Shell parent = null;
    /**
     * Document under construction; runCheck replaces it with a new one on each run before any
     * sheet is added, and printGroup and addDemoWatermark write into it, so they can only run
     * inside runCheck.
     */
    private ReportDocument report = null;
    /**
     * Period being checked; used both in the SQL filter on OBDOBI_ROK and OBDOBI_MESIC and in the
     * MM/YY period label of the header.
     */
    private int year, month;
    /**
     * Set from the dialog answer in runCheck and read while loading rows, where it drops every row
     * whose insurer id is not 111.
     */
    private boolean vzpOnly = false;

    /**
     * Stores only the dialog parent and the period; nothing is queried or built until runCheck is
     * called.
     */
    public CapacityCheckReport(Shell p, int y, int m) {
        this.parent = p;
        this.year = y;
        this.month = m;
    }

    /**
     * Adds a large bold DEMO label to the given sheet, and does nothing outside demo mode.
     * runCheck calls it on the header sheet after all group sheets exist; report.root must already
     * be set because the label width is the page width minus 1.
     */
    private void addDemoWatermark(ItemTree s) {
        if (!AppContext.isDemo()) return;
        FontData[] a1 = new FontData[1];
        a1[0] = new FontData("Times New Roman", 99, 1);
        ItemTree e1 = ReportDocument.addElement(s, 0, this.report.createLabel());
        e1.getItem("text").stringValue = "DEMO";
        ReportDocument.setDoubleProperty(e1, "width", this.report.root.getItem("width").doubleValue - 1);
        ReportDocument.setDoubleProperty(e1, "top", 30);
        ReportDocument.setDoubleProperty(e1, "height", 90);
        ReportDocument.setIntProperty(e1, "text align", 1);
        ReportDocument.setIntProperty(e1, "text color", 16744319);
        // The font property takes an array of FontData; a1 holds the single 99-point bold face.
        e1.getItem("font").items = a1;
    }

    // Prints one group of simultaneous transports of a vehicle if they exceed its capacity;
    // returns the number of printed rows, or li when nothing was printed.
    private int printGroup(int li, double i, ArrayList g) {
        // An empty batch, such as done when no waiting transport has ended yet, prints nothing and
        // hands li straight back.
        if (g.isEmpty()) return li;
        // Capacity is found by matching the first mission's code against each vehicle title; every
        // mission in g has that code because the sweep flushes waiting whenever the code changes.
        // When no vehicle matches, c stays 0, so any non-empty group is reported.
        String s = ((Mission) g.get(0)).code;
        int c = 0;
        Iterator it = AppContext.vehicles.iterator();
        while (it.hasNext()) {
            ListingRecord rec = (ListingRecord) it.next();
            if (rec.title.equals(s)) {
                c = rec.count;
                break;
            }
        }
        // Patient weight: a type 1 mission with non-zero delayed counts 2, every other mission
        // counts 1. Example: a type 1 with delayed 4, a type 1 with delayed 0 and a type 3 give p
        // = 2 + 1 + 1 = 4, which is printed for capacity 3 and skipped for capacity 4.
        int p = 0;
        Iterator er = g.iterator();
        while (er.hasNext()) {
            Mission e = (Mission) er.next();
            if (e.type == 1) {
                p += e.delayed != 0 ? 2 : 1;
                continue;
            }
            p += 1;
        }
        // A sum equal to the capacity is accepted; only a strictly larger sum produces output.
        if (p <= c) return li;

        boolean isDemo = AppContext.isDemo();
        Calendar cal = Calendar.getInstance();
        // Sorts the caller's list in place with EntryByStartDateComparator, so the element that is
        // first after sorting supplies the vehicle and day labels; each caller clears the list or
        // stops using it afterwards, so the reordering does not affect the sweep.
        Collections.sort(g, new EntryByStartDateComparator(this));

        // Each printed group gets a sheet of its own, created with the current element count as
        // its argument and marked to shrink and to be kept together.
        ItemTree sysPagesec = this.report.createSheet(this.report.getElementCount());
        sysPagesec.getItem("shrink").intValue = 1;
        ReportDocument.setIntProperty(sysPagesec, "keep together", 1);

        // e is the row index; every label of row e sits at top e * i, so with i = 5 the rows lie
        // at 0, 5, 10 and so on.
        int e = 0;
        Iterator lb = g.iterator();
        while (lb.hasNext()) {
            Mission m = (Mission) lb.next();
            // Demo mode prints at most six rows per group: the break happens when e reaches 6,
            // after rows 0 to 5 were added.
            if (isDemo && e > 5) break;

            // Identity check against the first element: only the first row carries the vehicle
            // label and the day, and those cells stay blank on the rows below.
            if (m == g.get(0)) {
                ItemTree sysDocsec = ReportDocument.addElement(sysPagesec, 0, this.report.createLabel());
                sysDocsec.getItem("break").intValue = 1;
                // Spaces in the code become no-break spaces and the capacity c is appended, so the
                // label reads as the code followed by (kapacita: c) without a line break inside
                // the code.
                sysDocsec.getItem("text").stringValue = StringUtils.replaceAll2(m.code, " ", "\u00A0") + " (kapacita:\u00A0" + c + ")";
                ReportDocument.setIntProperty(sysDocsec, "text align", 1);
                ReportDocument.setDoubleProperty(sysDocsec, "top", e * i);
                ReportDocument.setDoubleProperty(sysDocsec, "width", 25);
                ReportDocument.getProperty(sysDocsec, "shrink").intValue = 1;

                // Day of month of the mission date (Calendar field 5) followed by a dot, shown in
                // the Den column.
                cal.setTime(m.date);
                ItemTree sysLsessec = ReportDocument.addElement(sysPagesec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysLsessec, "text").stringValue = cal.get(5) + ".";
                ReportDocument.setIntProperty(sysLsessec, "text align", 1);
                ReportDocument.setDoubleProperty(sysLsessec, "top", e * i);
                ReportDocument.setDoubleProperty(sysLsessec, "left", 25);
                ReportDocument.setDoubleProperty(sysLsessec, "width", 10);
                ReportDocument.getProperty(sysLsessec, "shrink").intValue = 1;
            }

            // Column lefts and widths in this loop must match the header labels and separators
            // built in runCheck: Od at 35, Do at 50, Doklad at 65, Pac. at 85, ZP at 95 and
            // Poznámka at 110.
            ItemTree sysPagerec = ReportDocument.addElement(sysPagesec, 0, this.report.createLabel());
            ReportDocument.getProperty(sysPagerec, "text").stringValue = timeFormat.format(m.startDate);
            ReportDocument.setIntProperty(sysPagerec, "text align", 1);
            ReportDocument.setDoubleProperty(sysPagerec, "top", e * i);
            ReportDocument.setDoubleProperty(sysPagerec, "left", 35);
            ReportDocument.setDoubleProperty(sysPagerec, "width", 15);
            ReportDocument.getProperty(sysPagerec, "shrink").intValue = 1;

            ItemTree sysLsesrec = ReportDocument.addElement(sysPagesec, 0, this.report.createLabel());
            ReportDocument.getProperty(sysLsesrec, "text").stringValue = timeFormat.format(m.endDate);
            ReportDocument.setIntProperty(sysLsesrec, "text align", 1);
            ReportDocument.setDoubleProperty(sysLsesrec, "top", e * i);
            ReportDocument.setDoubleProperty(sysLsesrec, "left", 50);
            ReportDocument.setDoubleProperty(sysLsesrec, "width", 15);
            ReportDocument.getProperty(sysLsesrec, "shrink").intValue = 1;

            ItemTree sysLnamesec = ReportDocument.addElement(sysPagesec, 0, this.report.createLabel());
            // priority is the value that fills the Doklad column.
            ReportDocument.getProperty(sysLnamesec, "text").stringValue = String.valueOf(m.priority);
            ReportDocument.setIntProperty(sysLnamesec, "text align", 1);
            ReportDocument.setDoubleProperty(sysLnamesec, "top", e * i);
            ReportDocument.setDoubleProperty(sysLnamesec, "left", 65);
            ReportDocument.setDoubleProperty(sysLnamesec, "width", 20);
            ReportDocument.getProperty(sysLnamesec, "shrink").intValue = 1;

            // Same weighting as p above, repeated per row for the Pac. column, so without the demo
            // cut the shown values add up to the sum that exceeded the capacity.
            int letterCount = 0;
            if (m.type == 1) {
                letterCount += m.delayed != 0 ? 2 : 1;
            } else {
                letterCount += 1;
            }

            ItemTree sysLdatesec = ReportDocument.addElement(sysPagesec, 0, this.report.createLabel());
            ReportDocument.getProperty(sysLdatesec, "text").stringValue = String.valueOf(letterCount);
            ReportDocument.setIntProperty(sysLdatesec, "text align", 1);
            ReportDocument.setDoubleProperty(sysLdatesec, "top", e * i);
            ReportDocument.setDoubleProperty(sysLdatesec, "left", 85);
            ReportDocument.setDoubleProperty(sysLdatesec, "width", 10);
            ReportDocument.getProperty(sysLdatesec, "shrink").intValue = 1;

            ItemTree sysDocrec = ReportDocument.addElement(sysPagesec, 0, this.report.createLabel());
            // status is the value that fills the ZP column.
            ReportDocument.getProperty(sysDocrec, "text").stringValue = String.valueOf(m.status);
            ReportDocument.setIntProperty(sysDocrec, "text align", 1);
            ReportDocument.setDoubleProperty(sysDocrec, "top", e * i);
            ReportDocument.setDoubleProperty(sysDocrec, "left", 95);
            ReportDocument.setDoubleProperty(sysDocrec, "width", 15);
            ReportDocument.getProperty(sysDocrec, "shrink").intValue = 1;

            // A null note leaves the Poznámka cell empty instead of adding a label.
            if (m.note != null) {
                ItemTree sysDocsec = ReportDocument.addElement(sysPagesec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysDocsec, "text").stringValue = m.note;
                ReportDocument.setIntProperty(sysDocsec, "text align", 1);
                ReportDocument.setDoubleProperty(sysDocsec, "top", e * i);
                ReportDocument.setDoubleProperty(sysDocsec, "left", 110);
                ReportDocument.setDoubleProperty(sysDocsec, "width", 25);
                ReportDocument.getProperty(sysDocsec, "shrink").intValue = 1;
            }
            e += 1;
        }

        // The block is always at least two rows tall: a group that printed one row still gets its
        // borders drawn to e = 2, that is 10 units with i = 5, and 2 is also what the method
        // returns.
        if (e < 2) e = 2;
        // Bottom border of the block at e * i, spanning the page width minus 1 like the header
        // lines.
        ItemTree sysDocsec = ReportDocument.addElement(sysPagesec, 0, this.report.createLine());
        ReportDocument.setDoubleProperty(sysDocsec, "top", e * i);
        ReportDocument.setDoubleProperty(sysDocsec, "height", 0);
        ReportDocument.getProperty(sysDocsec, "width").doubleValue = ReportDocument.getProperty(this.report.root, "width").doubleValue - 1;
        ReportDocument.setIntProperty(sysDocsec, "background color", 16777215);
        ReportDocument.setIntProperty(sysDocsec, "border color", 0);

        // Vertical separators from the top of the block down to its bottom at the column
        // boundaries 0, 25, 35, 50, 65, 85, 95, 110 and the right edge, repeating the header's
        // separators so the columns line up across blocks.
        sysDocsec = ReportDocument.addElement(sysPagesec, 0, this.report.createLine());
        ReportDocument.setDoubleProperty(sysDocsec, "top", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "left", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "width", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "height", e * i);
        ReportDocument.setIntProperty(sysDocsec, "background color", 16777215);
        ReportDocument.setIntProperty(sysDocsec, "border color", 0);

        sysDocsec = ReportDocument.addElement(sysPagesec, 0, this.report.createLine());
        ReportDocument.setDoubleProperty(sysDocsec, "top", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "left", 25);
        ReportDocument.setDoubleProperty(sysDocsec, "width", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "height", e * i);
        ReportDocument.setIntProperty(sysDocsec, "background color", 16777215);
        ReportDocument.setIntProperty(sysDocsec, "border color", 0);

        sysDocsec = ReportDocument.addElement(sysPagesec, 0, this.report.createLine());
        ReportDocument.setDoubleProperty(sysDocsec, "top", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "left", 35);
        ReportDocument.setDoubleProperty(sysDocsec, "width", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "height", e * i);
        ReportDocument.setIntProperty(sysDocsec, "background color", 16777215);
        ReportDocument.setIntProperty(sysDocsec, "border color", 0);

        sysDocsec = ReportDocument.addElement(sysPagesec, 0, this.report.createLine());
        ReportDocument.setDoubleProperty(sysDocsec, "top", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "left", 50);
        ReportDocument.setDoubleProperty(sysDocsec, "width", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "height", e * i);
        ReportDocument.setIntProperty(sysDocsec, "background color", 16777215);
        ReportDocument.setIntProperty(sysDocsec, "border color", 0);

        sysDocsec = ReportDocument.addElement(sysPagesec, 0, this.report.createLine());
        ReportDocument.setDoubleProperty(sysDocsec, "top", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "left", 65);
        ReportDocument.setDoubleProperty(sysDocsec, "width", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "height", e * i);
        ReportDocument.setIntProperty(sysDocsec, "background color", 16777215);
        ReportDocument.setIntProperty(sysDocsec, "border color", 0);

        sysDocsec = ReportDocument.addElement(sysPagesec, 0, this.report.createLine());
        ReportDocument.setDoubleProperty(sysDocsec, "top", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "left", 85);
        ReportDocument.setDoubleProperty(sysDocsec, "width", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "height", e * i);
        ReportDocument.setIntProperty(sysDocsec, "background color", 16777215);
        ReportDocument.setIntProperty(sysDocsec, "border color", 0);

        sysDocsec = ReportDocument.addElement(sysPagesec, 0, this.report.createLine());
        ReportDocument.setDoubleProperty(sysDocsec, "top", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "left", 95);
        ReportDocument.setDoubleProperty(sysDocsec, "width", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "height", e * i);
        ReportDocument.setIntProperty(sysDocsec, "background color", 16777215);
        ReportDocument.setIntProperty(sysDocsec, "border color", 0);

        sysDocsec = ReportDocument.addElement(sysPagesec, 0, this.report.createLine());
        ReportDocument.setDoubleProperty(sysDocsec, "top", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "left", 110);
        ReportDocument.setDoubleProperty(sysDocsec, "width", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "height", e * i);
        ReportDocument.setIntProperty(sysDocsec, "background color", 16777215);
        ReportDocument.setIntProperty(sysDocsec, "border color", 0);

        sysDocsec = ReportDocument.addElement(sysPagesec, 0, this.report.createLine());
        ReportDocument.setDoubleProperty(sysDocsec, "top", 0);
        // The right edge is derived from the root width minus 1, so it follows any change of the
        // page width.
        ReportDocument.getProperty(sysDocsec, "left").doubleValue = ReportDocument.getProperty(this.report.root, "width").doubleValue - 1;
        ReportDocument.setDoubleProperty(sysDocsec, "width", 0);
        ReportDocument.setDoubleProperty(sysDocsec, "height", e * i);
        ReportDocument.setIntProperty(sysDocsec, "background color", 16777215);
        ReportDocument.setIntProperty(sysDocsec, "border color", 0);

        // Returns the row count after the minimum of 2 is applied; runCheck stores it in
        // startLine.
        return e;
    }

    /**
     * Asks for the insurer scope, builds the whole report and opens it in a print preview. Returns
     * 0 only when the dialog answer is 256, and 1 otherwise, including after an error has been
     * shown.
     */
    public final int runCheck() {
        Shell parent = this.parent;
        // Title used for the dialog, the report path, the centred heading and the error dialog.
        String dashboard = "Kontrola zapln\u011bnosti";
        try {
            // Answer 256 stops before anything is built and returns 0; answer 64 restricts the
            // check to insurer 111; any other answer keeps every insurer.
            MessageBox dlg = new MessageBox(parent, 65988);
            dlg.setText(dashboard);
            dlg.setMessage("Zkontroluje se transport nadlimitn\u00edho po\u010dtu pacient\u016f, limit se nastavuje v\u00a0z\u00e1lo\u017ece Vozidla \u2013 v\u00fdb\u011br vozidla - Kapacita.\n\nZkontrolovat po\u010det sou\u010dasn\u011b p\u0159ev\u00e1\u017een\u00fdch pacient\u016f jenom pro VZP? (ANO=pouze 111, NE=v\u0161echny ZP)");
            int ans = dlg.open();
            if (256 == ans) return 0;
            this.vzpOnly = 64 == ans;

            // Declared outside the inner try so the finally block can close whatever was opened,
            // even when the query or the sweep throws.
            ResultSet rs = null;
            Statement stmt = null;
            this.report = new ReportDocument();
            try {
                // Paired with disableShading in the finally block, so it is switched off on every
                // exit from the build, normal or not.
                AppSupport.enableShading();

                this.report.path = dashboard;
                // Fonts by SWT style: g1 is 11 pt normal as document default, g2 11 pt bold for
                // header values and column titles, g3 9 pt italic and g5 9 pt normal for the last
                // sheet, g4 13 pt bold for the title.
                FontData[] g1 = new FontData[1];
                g1[0] = new FontData("Times New Roman", 11, 0);
                FontData[] g2 = new FontData[1];
                g2[0] = new FontData("Times New Roman", 11, 1);
                FontData[] g3 = new FontData[1];
                g3[0] = new FontData("Times New Roman", 9, 2);
                FontData[] g4 = new FontData[1];
                g4[0] = new FontData("Times New Roman", 13, 1);
                FontData[] g5 = new FontData[1];
                g5[0] = new FontData("Times New Roman", 9, 0);

                // Page settings on a fresh root; the width 180.1 set here is read later as width -
                // 1 by every full-width line, label and right border.
                this.report.root = new ItemTree();
                ReportDocument.setStringProperty(this.report.root, "class", "Form");
                this.report.root.getItem("class").hide(false);
                ReportDocument.setDateProperty(this.report.root, "created", Calendar.getInstance().getTime());
                this.report.root.getItem("created").hide(false);
                ReportDocument.setStringProperty(this.report.root, "description", "");
                this.report.root.getItem("description").hide(false);
                ReportDocument.setStringProperty(this.report.root, "category", "");
                this.report.root.getItem("category").hide(false);
                ReportDocument.setIntProperty(this.report.root, "unit", 0);
                // Property types follow a fixed pairing here: choice lists with COMBOTEXTS get
                // type 6, lengths 7, color properties 5 and the default font 9.
                this.report.root.getItem("unit").type = 6;
                this.report.root.getItem("unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
                this.report.root.getItem("unit").setAttribute("LOCALIZE", "1");
                ReportDocument.setDoubleProperty(this.report.root, "width", 180.1);
                this.report.root.getItem("width").type = 7;
                ReportDocument.setDoubleProperty(this.report.root, "margin left", 14.9);
                this.report.root.getItem("margin left").type = 7;
                ReportDocument.setDoubleProperty(this.report.root, "margin top", 15);
                this.report.root.getItem("margin top").type = 7;
                ReportDocument.setDoubleProperty(this.report.root, "margin right", 14.9);
                this.report.root.getItem("margin right").type = 7;
                ReportDocument.setDoubleProperty(this.report.root, "margin bottom", 7);
                this.report.root.getItem("margin bottom").type = 7;
                ReportDocument.setIntProperty(this.report.root, "fit width", 0);
                this.report.root.getItem("fit width").type = 6;
                this.report.root.getItem("fit width").setAttribute("COMBOTEXTS", "no;yes");
                this.report.root.getItem("fit width").setAttribute("LOCALIZE", "1");
                ReportDocument.setIntProperty(this.report.root, "design mode color", 14394786);
                this.report.root.getItem("design mode color").type = 5;
                ReportDocument.setIntProperty(this.report.root, "enter mode color", 9550020);
                this.report.root.getItem("enter mode color").type = 5;
                ReportDocument.setIntProperty(this.report.root, "enter border color", 255);
                this.report.root.getItem("enter border color").type = 5;
                ReportDocument.setIntProperty(this.report.root, "enter background color", 16776960);
                this.report.root.getItem("enter background color").type = 5;
                ReportDocument.setIntProperty(this.report.root, "print orientation", 1);
                this.report.root.getItem("print orientation").type = 6;
                this.report.root.getItem("print orientation").setAttribute("COMBOTEXTS", ";portrait;landscape");
                this.report.root.getItem("print orientation").setAttribute("LOCALIZE", "1");
                ReportDocument.setIntProperty(this.report.root, "default color", 0);
                this.report.root.getItem("default color").type = 5;
                ReportDocument.setIntProperty(this.report.root, "default font", 0);
                this.report.root.getItem("default font").type = 9;
                this.report.root.getItem("default font").items = g1;
                ReportDocument.setIntProperty(this.report.root, "compression", 0);
                this.report.root.getItem("compression").type = 6;
                this.report.root.getItem("compression").setAttribute("COMBOTEXTS", ";zip");
                ReportDocument.setDoubleProperty(this.report.root, "shift right", 0);
                ReportDocument.setDoubleProperty(this.report.root, "shift down", 0);
                // Header sheet: a shaded rounded box holding company name, period, IČO and IČZ,
                // then the centred title and the column titles between the lines at 19 and 24.
                ItemTree sysCategorysec = this.report.createSheet(1);
                sysCategorysec.getItem("shrink").intValue = 1;
                sysCategorysec.getItem("type").intValue = 0;
                // Shaded box 10 units high behind the company line and the period line, with
                // corner arcs of 5.
                ItemTree sysCatsec = ReportDocument.addElement(sysCategorysec, 0, this.report.createRectangle());
                ReportDocument.setDoubleProperty(sysCatsec, "height", 10);
                sysCatsec.getItem("width").doubleValue = this.report.root.getItem("width").doubleValue - 1;
                ReportDocument.setIntProperty(sysCatsec, "background color", 15790320);
                ReportDocument.setIntProperty(sysCatsec, "border color", 0);
                ReportDocument.setDoubleProperty(sysCatsec, "arc width", 5);
                ReportDocument.setDoubleProperty(sysCatsec, "arc height", 5);
                sysCatsec = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                // Company name comes from the FIRMA setting; the ICO and ICZ values below are read
                // the same way.
                sysCatsec.getItem("text").stringValue = AppContext.getSetting("FIRMA");
                sysCatsec.getItem("font").items = g2;
                ReportDocument.setDoubleProperty(sysCatsec, "width", 140);
                ReportDocument.setDoubleProperty(sysCatsec, "left", 2);
                sysCatsec.getItem("shrink").intValue = 1;
                sysCatsec = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                // Period label MM/YY with both parts padded to two digits: for a year ending in 07
                // and month 3, year % 100 is 7, padded to 07, and the label is 03/07.
                String period = String.valueOf(this.year % 100);
                String mname = String.valueOf((int) this.month);
                if (period.length() < 2) period = "0" + period;
                if (mname.length() < 2) mname = "0" + mname;
                period = mname + "/" + period;
                ReportDocument.getProperty(sysCatsec, "text").stringValue = "Obdob\u00ED:";
                ReportDocument.setDoubleProperty(sysCatsec, "top", 5);
                ReportDocument.setDoubleProperty(sysCatsec, "left", 2);
                ReportDocument.setDoubleProperty(sysCatsec, "width", 15);
                ReportDocument.getProperty(sysCatsec, "shrink").intValue = 1;
                ItemTree sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = period;
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 5);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 17);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 30);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                ReportDocument.getProperty(sysCatseccol, "font").items = g2;
                ReportDocument.setDoubleProperty(sysCatseccol, "indentation", 0);
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = "I\u010CO:";
                ReportDocument.setIntProperty(sysCatseccol, "text align", 2);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 140);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 10);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = AppContext.getSetting("ICO");
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 150);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 30);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                ReportDocument.getProperty(sysCatseccol, "font").items = g2;
                ReportDocument.setDoubleProperty(sysCatseccol, "indentation", 0);
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = "I\u010CZ:";
                ReportDocument.setIntProperty(sysCatseccol, "text align", 2);
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 5);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 140);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 10);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = AppContext.getSetting("ICZ");
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 5);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 150);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 30);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                ReportDocument.getProperty(sysCatseccol, "font").items = g2;
                ReportDocument.setDoubleProperty(sysCatseccol, "indentation", 0);
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                // Title across the whole page width at top 12, 7 units high, in the 13 pt bold
                // font.
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = dashboard;
                ReportDocument.setIntProperty(sysCatseccol, "text align", 1);
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 12);
                ReportDocument.setDoubleProperty(sysCatseccol, "height", 7);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", ReportDocument.getProperty(this.report.root, "width").doubleValue - 1);
                ReportDocument.getProperty(sysCatseccol, "font").items = g4;

                // Lines at 19 and 24 enclose the column-title row, whose labels all sit at top 19.
                sysCatsec = ReportDocument.addElement(sysCategorysec, 0, this.report.createLine());
                ReportDocument.setDoubleProperty(sysCatsec, "top", 19);
                ReportDocument.setDoubleProperty(sysCatsec, "height", 0);
                ReportDocument.getProperty(sysCatsec, "width").doubleValue = ReportDocument.getProperty(this.report.root, "width").doubleValue - 1;
                ReportDocument.setIntProperty(sysCatsec, "background color", 16777215);
                ReportDocument.setIntProperty(sysCatsec, "border color", 0);
                sysCatsec = ReportDocument.addElement(sysCategorysec, 0, this.report.createLine());
                ReportDocument.setDoubleProperty(sysCatsec, "top", 24);
                ReportDocument.setDoubleProperty(sysCatsec, "height", 0);
                ReportDocument.getProperty(sysCatsec, "width").doubleValue = ReportDocument.getProperty(this.report.root, "width").doubleValue - 1;
                ReportDocument.setIntProperty(sysCatsec, "background color", 16777215);
                ReportDocument.setIntProperty(sysCatsec, "border color", 0);

                // Column titles; their lefts and widths define the grid that printGroup repeats
                // for every block.
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = "Vozidlo";
                ReportDocument.setIntProperty(sysCatseccol, "text align", 1);
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 25);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                ReportDocument.getProperty(sysCatseccol, "font").items = g2;
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = "Den";
                ReportDocument.setIntProperty(sysCatseccol, "text align", 1);
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 25);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 10);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                ReportDocument.getProperty(sysCatseccol, "font").items = g2;
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = "Od";
                ReportDocument.setIntProperty(sysCatseccol, "text align", 1);
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 35);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 15);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                ReportDocument.getProperty(sysCatseccol, "font").items = g2;
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = "Do";
                ReportDocument.setIntProperty(sysCatseccol, "text align", 1);
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 50);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 15);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                ReportDocument.getProperty(sysCatseccol, "font").items = g2;
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = "Doklad";
                ReportDocument.setIntProperty(sysCatseccol, "text align", 1);
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 65);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 20);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                ReportDocument.getProperty(sysCatseccol, "font").items = g2;
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = "Pac.";
                ReportDocument.setIntProperty(sysCatseccol, "text align", 1);
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 85);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 10);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                ReportDocument.getProperty(sysCatseccol, "font").items = g2;
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = "ZP";
                ReportDocument.setIntProperty(sysCatseccol, "text align", 1);
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 95);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 15);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                ReportDocument.getProperty(sysCatseccol, "font").items = g2;
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLabel());
                ReportDocument.getProperty(sysCatseccol, "text").stringValue = "Pozn\u00E1mka";
                ReportDocument.setIntProperty(sysCatseccol, "text align", 1);
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 110);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 25);
                ReportDocument.getProperty(sysCatseccol, "shrink").intValue = 1;
                ReportDocument.getProperty(sysCatseccol, "font").items = g2;
                // Separators 5 units high between the column titles, at the same x positions that
                // printGroup uses for its block borders.
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLine());
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 0);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 0);
                ReportDocument.setDoubleProperty(sysCatseccol, "height", 5);
                ReportDocument.setIntProperty(sysCatseccol, "background color", 16777215);
                ReportDocument.setIntProperty(sysCatseccol, "border color", 0);
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLine());
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 25);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 0);
                ReportDocument.setDoubleProperty(sysCatseccol, "height", 5);
                ReportDocument.setIntProperty(sysCatseccol, "background color", 16777215);
                ReportDocument.setIntProperty(sysCatseccol, "border color", 0);
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLine());
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 35);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 0);
                ReportDocument.setDoubleProperty(sysCatseccol, "height", 5);
                ReportDocument.setIntProperty(sysCatseccol, "background color", 16777215);
                ReportDocument.setIntProperty(sysCatseccol, "border color", 0);
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLine());
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 50);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 0);
                ReportDocument.setDoubleProperty(sysCatseccol, "height", 5);
                ReportDocument.setIntProperty(sysCatseccol, "background color", 16777215);
                ReportDocument.setIntProperty(sysCatseccol, "border color", 0);
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLine());
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 65);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 0);
                ReportDocument.setDoubleProperty(sysCatseccol, "height", 5);
                ReportDocument.setIntProperty(sysCatseccol, "background color", 16777215);
                ReportDocument.setIntProperty(sysCatseccol, "border color", 0);
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLine());
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 85);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 0);
                ReportDocument.setDoubleProperty(sysCatseccol, "height", 5);
                ReportDocument.setIntProperty(sysCatseccol, "background color", 16777215);
                ReportDocument.setIntProperty(sysCatseccol, "border color", 0);
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLine());
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 95);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 0);
                ReportDocument.setDoubleProperty(sysCatseccol, "height", 5);
                ReportDocument.setIntProperty(sysCatseccol, "background color", 16777215);
                ReportDocument.setIntProperty(sysCatseccol, "border color", 0);
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLine());
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.setDoubleProperty(sysCatseccol, "left", 110);
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 0);
                ReportDocument.setDoubleProperty(sysCatseccol, "height", 5);
                ReportDocument.setIntProperty(sysCatseccol, "background color", 16777215);
                ReportDocument.setIntProperty(sysCatseccol, "border color", 0);
                sysCatseccol = ReportDocument.addElement(sysCategorysec, 0, this.report.createLine());
                ReportDocument.setDoubleProperty(sysCatseccol, "top", 19);
                ReportDocument.getProperty(sysCatseccol, "left").doubleValue = ReportDocument.getProperty(this.report.root, "width").doubleValue - 1;
                ReportDocument.setDoubleProperty(sysCatseccol, "width", 0);
                ReportDocument.setDoubleProperty(sysCatseccol, "height", 5);
                ReportDocument.setIntProperty(sysCatseccol, "background color", 16777215);
                ReportDocument.setIntProperty(sysCatseccol, "border color", 0);

                // startLine only carries printGroup's last return value forward; printGroup uses
                // its li argument only as the value to return when it prints nothing.
                int startLine = 0;
                // TRANSPORT_ID of the last kept row; starting at -1 means the first row read is
                // kept unless its TRANSPORT_ID is -1.
                int id = -1;
                ArrayList entries = new ArrayList();
                stmt = AppContext.connection.createStatement();
                // ORDER BY TRANSPORT_ID makes the rows of one transport consecutive, with the
                // highest ID first; the check below that keeps one row per transport depends on
                // this order.
                rs = stmt.executeQuery("SELECT * FROM TRANSPORT WHERE ((OBDOBI_ROK=" + this.year + ") AND (OBDOBI_MESIC=" + this.month + ")) ORDER BY TRANSPORT_ID ASC, ID DESC;");
                while (rs.next()) {
                    int dm = rs.getInt("ID");
                    int dn = rs.getInt("TYP");
                    int dl = rs.getInt("TRANSPORT_ID");
                    int pid = 0;
                    // rs.getInt returns 0 for SQL NULL, and an error reading the column also
                    // leaves 0, so with vzpOnly such rows are skipped.
                    try { pid = rs.getInt("POJISTOVNA_ID"); } catch (Exception exception) {}

                    // The insurer filter runs before the per-transport check, so a skipped row
                    // does not mark its transport as seen and a later row of the same transport
                    // with insurer 111 can be kept instead.
                    if (this.vzpOnly && (pid != 111)) continue;

                    boolean jepausal = false;
                    try {
                        // Flags are looked up by the transport code plus a suffix; if the lookup
                        // yields null or a non-Integer, the cast or unboxing throws and the flag
                        // stays false. The lookup below works the same way.
                        Integer jp = (Integer) AppContext.transportCodeFlags.get(rs.getString("KOD_DOPRAVY") + "_JEPAUSAL");
                        jepausal = jp.intValue() != 0;
                    } catch (Exception e) {}

                    boolean jeinfekce = false;
                    try {
                        Integer ji = (Integer) AppContext.transportCodeFlags.get(rs.getString("KOD_DOPRAVY") + "_JEINFEKCE");
                        jeinfekce = ji.intValue() != 0;
                    } catch (Exception e) {}

                    // only the first row (highest ID) of each transport is used
                    if (id != dl) {
                        // Patient name is surname and first name joined by a space and trimmed;
                        // DOPROVOD becomes a boolean by comparison with 0.
                        Mission entry = new Mission(dm, rs.getInt("DISPECINK_ID"), dn, dl, rs.getDate("DNE"), rs.getDate("ODJEZD"), rs.getDate("PRIJEZD"), pid, rs.getString("SPZ"), rs.getString("RC"), (rs.getString("PRIJMENI") + " " + rs.getString("JMENO")).trim(), rs.getString("DUVOD"), rs.getInt("DOPROVOD") != 0, jepausal, jeinfekce, rs.getInt("CIZINEC"), rs.getInt("DAVKA"), rs.getInt("SEKUNDARNITRANSPORT"), rs.getInt("KORONER"), rs.getInt("XxlPacient"), AppContext.readTransportDetails(dn, rs), rs.getInt("BADTRANSPORTTIME"), rs.getString("ICP"), rs.getString("ICP_FIRMY"));
                        entries.add(entry);
                        id = dl;
                    }
                }

                // The sweep treats a change of code as the end of a vehicle and takes start times
                // in list order, so it expects EntryComparator to keep each vehicle's transports
                // adjacent and ordered by start.
                Collections.sort(entries, new EntryComparator(this));

                // waiting holds the transports of the current vehicle still under way
                ArrayList waiting = new ArrayList();
                ArrayList done = new ArrayList();
                for (int i = 0; i < entries.size(); i++) {
                    Mission entry = (Mission) entries.get(i);
                    String t = entry.code;

                    // On a new vehicle code, everything still waiting from the previous vehicle is
                    // checked as one group and then dropped.
                    if (!waiting.isEmpty() && !t.equals(((Mission) waiting.get(0)).code)) {
                        startLine = this.printGroup(startLine, 5, waiting);
                        waiting.clear();
                    }

                    // The pop loop stops at the first waiting transport that ends after the
                    // current start, so it depends on this sort putting earlier end dates first.
                    Collections.sort(waiting, new EntryByEndDateComparator(this));

                    // A missing departure aborts the whole report: the exception reaches the outer
                    // catch, which shows it, and no preview opens.
                    if (entry.startDate == null) throw new Exception("Doklad #" + entry.sequence + " nemá uveden odjezd!");
                    long edstamp = entry.startDate.getTime();

                    // done collects waiting transports that ended at or before the current start;
                    // the test is inclusive, so one ending at the exact moment another starts
                    // counts as finished. Example: waiting ends at 8:30 and 9:10, current starts
                    // 9:00, so the 8:30 one moves to done and 9:10 stays.
                    done.clear();
                    while (!waiting.isEmpty()) {
                        // A missing arrival on the transport at the front of the list aborts the
                        // report the same way as a missing departure.
                        if (((Mission) waiting.get(0)).endDate == null) throw new Exception("Doklad #" + ((Mission) waiting.get(0)).sequence + " nemá uveden příjezd!");
                        if (((Mission) waiting.get(0)).endDate.getTime() > edstamp) break;
                        done.add(waiting.remove(0));
                    }
                    // The finished batch is weighed against the capacity as one group; when
                    // nothing ended, the empty batch returns startLine unchanged.
                    startLine = this.printGroup(startLine, 5, done);

                    // Type 2 transports are never added to waiting, so they never count toward a
                    // group or appear in the report, though they still trigger the flush and the
                    // pop loop above.
                    if (entry.type != 2) waiting.add(entry);
                }
                // Transports still waiting when the list ends form the last group; its return
                // value is not needed.
                this.printGroup(startLine, 5, waiting);

                // The watermark goes on the header sheet, after all group sheets exist.
                this.addDemoWatermark(sysCategorysec);

                // Sheet of type 2 holding the program name and version, the creation time and a
                // page counter field.
                ItemTree mkz = this.report.createSheet(this.report.getElementCount());
                ReportDocument.getProperty(mkz, "shrink").intValue = 1;
                ReportDocument.getProperty(mkz, "type").intValue = 2;
                ItemTree mkd = ReportDocument.addElement(mkz, 0, this.report.createLabel());
                ReportDocument.getProperty(mkd, "text").stringValue = "Vytvořeno v programu " + AppInfo.getAppName() + " " + AppInfo.getVersion();
                ReportDocument.setDoubleProperty(mkd, "top", 10);
                ReportDocument.getProperty(mkd, "width").doubleValue = ReportDocument.getProperty(this.report.root, "width").doubleValue - 1;
                ReportDocument.setIntProperty(mkd, "text align", 1);
                ReportDocument.getProperty(mkd, "shrink").intValue = 1;
                ReportDocument.getProperty(mkd, "font").items = g3;
                ReportDocument.setIntProperty(mkd, "text color", 8355711);
                mkd = ReportDocument.addElement(mkz, 0, this.report.createLabel());
                // Creation timestamp in day.month.year hours:minutes form, taken at the moment the
                // report is built.
                SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy HH:mm");
                ReportDocument.getProperty(mkd, "text").stringValue = sdf.format(new Date());
                ReportDocument.setDoubleProperty(mkd, "top", 6);
                ReportDocument.setDoubleProperty(mkd, "width", 50);
                ReportDocument.getProperty(mkd, "shrink").intValue = 1;
                ReportDocument.getProperty(mkd, "font").items = g5;
                ReportDocument.getProperty(mkd, "indentation").doubleValue = 0.0d;
                mkd = ReportDocument.addElement(mkz, 0, this.report.createTextField());
                // Content comes from the data source Stranka_PAGE/PAGES(); with left = width - 51
                // and width 50 the field ends at width - 1, right-aligned like the other
                // full-width elements.
                ReportDocument.getProperty(mkd, "data source").stringValue = "Stranka_PAGE/PAGES()";
                ReportDocument.setDoubleProperty(mkd, "top", 6);
                ReportDocument.setDoubleProperty(mkd, "left", ReportDocument.getProperty(this.report.root, "width").doubleValue - 51);
                ReportDocument.setDoubleProperty(mkd, "width", 50);
                ReportDocument.getProperty(mkd, "shrink").intValue = 1;
                ReportDocument.setIntProperty(mkd, "text align", 2);
                ReportDocument.getProperty(mkd, "font").items = g5;
                ReportDocument.getProperty(mkd, "indentation").doubleValue = 0.0d;
                this.report.root.setModified(false, true);
            }
            finally {
                // Runs whether the build succeeded or threw; close failures are swallowed so they
                // cannot replace an exception already in flight.
                AppSupport.disableShading();
                try { if (rs != null) rs.close(); } catch (Exception exception) {}
                try { if (stmt != null) stmt.close(); } catch (Exception exception) {}
            }

            // Reached only when the build finished without an exception, since any throw skips
            // straight to the outer catch.
            PrintPreview p = new PrintPreview(this.report);
            p.promptOrientation = true;
            p.printSelectionOnly = true;
            p.open();
        }
        catch (Exception ex) {
            // Errors from the dialog, the query, a missing departure or arrival time, or the
            // layout all end here, and the method still returns 1.
            AppContext.showError(ex, this.parent, dashboard);
        }
        return 1;
    }
}
