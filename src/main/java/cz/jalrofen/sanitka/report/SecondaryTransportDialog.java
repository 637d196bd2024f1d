/*
 * Builds and runs a modal dialog for choosing an insurer and a month range for secondary
 * transports. showDialog lays out the widgets and fills the insurer combo from the database for
 * the initial month. It fills the period combos from the configured start month to the current
 * month, then runs its own event loop until the shell is disposed. PeriodOkHandler writes the
 * choice into the public fields and sets result to 1; cancelling or closing leaves result at 0.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class SecondaryTransportDialog {

    /**
     * The first three characters of the chosen insurer item; stays empty unless OK succeeds.
     */
    public String insurerCode = "";
    /**
     * Start as the constructor's period; after OK they hold four-digit years and months ordered so
     * that from is not after to.
     */
    public int    fromYear, fromMonth, toYear, toMonth;
    /**
     * 1 after a successful OK, otherwise 0; this is the value showDialog returns.
     */
    int           result      = 0;
    private Shell parent      = null;
    Shell         shell       = null;
    private Button okButton;
    private Button cancelButton;
    /**
     * Package-visible so PeriodOkHandler can read the selected item.
     */
    Combo         insurerCombo;

    public SecondaryTransportDialog(Shell shell, int year, int month) {
        parent = shell;
        fromYear = toYear = year;
        fromMonth = toMonth = month;
    }

    /**
     * Blocks the caller by running its own dispatch loop, and returns result once the shell is
     * disposed.
     */
    public int showDialog() {
    	try {
        // Shading is on only while widgets are built; the finally block turns it off even if
        // construction throws.
        AppSupport.enableShading();
        int rowHeight = AppContext.getRowHeight();
        if (parent == null) {
            shell = new Shell(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        } else {
            shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        }
        shell.setSize(new Point(500, 180));
        if (parent != null) {
            Rectangle parentArea = parent.getBounds();
            Rectangle shellArea = shell.getBounds();

            // Centres the dialog over its parent, e.g. parent x=100, width 800 and dialog width
            // 500 give x = 100 + 400 - 250 = 250.
            int x = parentArea.x + (parentArea.width / 2) - (shellArea.width / 2);
            int y = parentArea.y + (parentArea.height / 2) - (shellArea.height / 2);
            shell.setLocation(x, y);
        }
        shell.addTraverseListener(new PeriodKeyHandler(this));

        // The client-area width drives the combo width and the button positions below.
        Rectangle shellBounds = shell.getClientArea();
        shell.setText("Sekundární převozy");

        // Widget creation
        Label insurerLabel = new Label(shell, SWT.NONE);
        insurerLabel.setText("Pojišťovna:");
        insurerLabel.setBounds(new Rectangle(15, 18, 99, rowHeight));

        insurerCombo = new Combo(shell, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
        insurerCombo.setBounds(new Rectangle(115, 15, shellBounds.width - 130, rowHeight));

        try {
            // Insurers are filtered by validity on day 2 of the initial month, written as
            // d.M.yyyy, e.g. "2.3.2024".
            String checkDateString = "2." + fromMonth + "." + fromYear;
            Statement stmt = Database.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(Database.insurerQueryForDate(-1, -1) +
                    " AND (PLATNOST_OD <= '" + checkDateString + "') AND ('" + checkDateString + "' <= PLATNOST_DO);");
            while (rs.next()) {
                insurerCombo.add(rs.getString("ID") + "  " + rs.getString("NAZEV"));
                // Each item's ID is also stored under its 1-based position as the key, e.g. the
                // first row under "1".
                insurerCombo.setData(String.valueOf(insurerCombo.getItemCount()), rs.getString("ID"));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
        }

        // A query failure is ignored, so the combo may be empty; select(0) then selects nothing,
        // and PeriodOkHandler fails on the empty text.
        insurerCombo.select(0);

        Label fromLabel = new Label(shell, SWT.LEFT);
        fromLabel.setText("Období od:");
        fromLabel.setBounds(15, 58, 95, rowHeight);

        Combo fromPeriod = new Combo(shell, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
        fromPeriod.setBounds(115, 55, 60, rowHeight);

        Label toLabel = new Label(shell, SWT.CENTER);
        toLabel.setText("do:");
        toLabel.setBounds(176, 58, 38, rowHeight);

        Combo toPeriod = new Combo(shell, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
        toPeriod.setBounds(215, 55, 60, rowHeight);

        // compute supported period
        int startYear = Integer.parseInt(AppContext.getSetting("START_ROK"));
        // Two-digit start years are read as 20YY, e.g. 23 becomes 2023.
        if (startYear < 100) {
            startYear += 2000; // hardcoded for 21st century only
        }
        int startMonth = Integer.parseInt(AppContext.getSetting("START_MESIC"));
        // The range ends at the current month.
        int endYear = Integer.parseInt((new SimpleDateFormat("yyyy")).format(new Date()));
        int endMonth = Integer.parseInt((new SimpleDateFormat("M")).format(new Date()));

        String month = String.valueOf(fromMonth);
        while (month.length() < 2) {
            month = "0" + month;
        }
        String year = String.valueOf(fromYear % 100);
        while (year.length() < 2) {
            year = "0" + year;
        }

        // Adds one MM/YY item per month from the start month to the current month inclusive, e.g.
        // start 11/2023 and now 02/2024 give 11/23, 12/23, 01/24, 02/24. Being a do-while, the
        // loop adds at least one item even when the start lies after the current month.
        do {
            month = String.valueOf(startMonth);
            while (month.length() < 2) {
                month = "0" + month;
            }
            year = String.valueOf(startYear % 100);
            while (year.length() < 2) {
                year = "0" + year;
            }
            fromPeriod.add(month + "/" + year);
            toPeriod.add(month + "/" + year);
            // Both combos preselect the constructor's period when it lies in the range; otherwise
            // nothing is selected.
            if ((startYear == fromYear) && (startMonth == fromMonth)) {
                fromPeriod.select(fromPeriod.getItemCount() - 1);
                toPeriod.select(toPeriod.getItemCount() - 1);
            }

            startMonth++;
            if (startMonth > 12) {
                startYear++;
                startMonth = 1;
            }
        } while (((startYear != endYear) || (startMonth <= endMonth)) && (startYear <= endYear));

        okButton = new Button(shell, SWT.PUSH);
        okButton.setBounds(new Rectangle(shellBounds.width / 2 - 110, 100, 90, rowHeight));
        okButton.setText("&OK");
        okButton.setImage(GreenIcon.getImage());
        // The period combos are local variables, so they are handed to the OK handler directly.
        okButton.addSelectionListener(new PeriodOkHandler(this, fromPeriod, toPeriod));

        cancelButton = new Button(shell, SWT.PUSH | SWT.CANCEL);
        cancelButton.setBounds(new Rectangle(shellBounds.width / 2 + 20, 100, 90, rowHeight));
        cancelButton.setText("&Storno");
        cancelButton.setToolTipText("zavřít okno");
        cancelButton.setImage(RedDotIcon.getImage());
        cancelButton.addSelectionListener(new PeriodCancelHandler(this));
    	} finally {
        	AppSupport.disableShading();
        }

        // assign icon
        shell.setImage(SteelIcon.getImage());
        shell.open();

        // Message loop
        Display display = Display.getDefault();
        // Runs until a handler closes the shell; exceptions from dispatch or sleep are swallowed
        // so that the loop keeps running.
        while (!shell.isDisposed()) {
            boolean dispatched = true;
            try {
                dispatched = display.readAndDispatch();
            } catch (Exception e) {
                // NOP
            }
            // Sleeps only when no event was pending.
            if (!dispatched) {
                try {
                    display.sleep();
                } catch (Exception e) {
                    // NOP
                }
            }
        }

        // Release resources
        shell.dispose();

        // Read after the loop, so it reflects whatever PeriodOkHandler set before closing the
        // shell.
        return result;
    }
}
