/*
 * Lists every DAVKA row group with TYP >= 0 as one DavkaRecord per consecutive (OBDOBI_ROK,
 * OBDOBI_MESIC, CISLO) run, then lets the user open or export one of them. showDialog builds the
 * widgets, loads entries, adds creation info and a kind code to each, sizes the table and then
 * blocks in its own event loop until the shell is disposed. The table rows are filled on demand by
 * DavkaListRowTextListener, so row index i always corresponds to entries.get(i). The listeners in
 * this package read the package-private fields dialogShell, table, openButton, exportButton and
 * entries directly. ExportDavkaListener prepares a folder and calls exportDavka, which writes the
 * batch's binary KDAVKA data to files there.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.OpenFolderIcon;
import cz.jalrofen.icons.XpmIconOne;
import cz.jalrofen.icons.XpmIconSix;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public final class DavkaListDialog
{
    private int rowCount = 0;
    // parent window
    private Shell parentShell = null;
    // dialog handles
    Shell dialogShell = null;
    /**
     * Rows are not added one by one: showDialog only sets the item count, and the SetData listener
     * supplies each row's text from entries by index.
     */
    Table table;
    /**
     * Created only when AppContext.fullAccess is true; otherwise it stays null.
     */
    Button openButton;
    /**
     * Stays null without AppContext.fullAccess, which is why RowSelectionListener checks it before
     * enabling it.
     */
    Button exportButton = null;
    // selected data period
    private int periodYear;
    /**
     * Together with periodYear, this picks the entry that showDialog preselects: the first group
     * whose rows carry this year and month.
     */
    private int periodMonth;

    /**
     * Holds DavkaRecord objects in query order; the order must match the table rows, because every
     * listener maps a selection index straight to this list.
     */
    ArrayList entries = new ArrayList();

    /**
     * Only stores the parent and the period; no widget exists until showDialog runs, so
     * exportDavka must not be called before that, because its message boxes use dialogShell.
     */
    public DavkaListDialog(Shell parentShell, int periodYear, int periodMonth)
    {
        this.parentShell = parentShell;
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
    }

    /**
     * Writes one file KDAVKA.<id> per distinct POJISTOVNA_ID among the batch's rows with TYP >= 0,
     * concatenating their KDAVKA streams in ID order. Unless the target is on A: or B:, it then
     * writes the TYP = -1 rows as log files. It ends with a success or error message box, and the
     * shading is always released in finally.
     */
    final void exportDavka(File targetPath, int dataYear, int dataMonth, int sequence)
    {
        String osID;

        try {
            // Paired with disableShading in finally, so an exception anywhere below still releases
            // it.
            AppSupport.enableShading();

            // ziskej seznam jednotlivych souboru v davce
            ArrayList davkaIDs = new ArrayList();
            // The first pass only collects the IDs, so the result set is closed before per-insurer
            // queries are issued on the same connection.
            Statement stmt = AppContext.connection.createStatement();
            ResultSet rst = stmt.executeQuery("SELECT DISTINCT POJISTOVNA_ID FROM DAVKA" +
                                              " WHERE (TYP >= 0) AND" +
                                              " (OBDOBI_ROK = " + dataYear + ") AND" +
                                              " (OBDOBI_MESIC = " + dataMonth + ") AND" +
                                              " (CISLO = " + sequence + ")" +
                                              " ORDER BY POJISTOVNA_ID;");
            while (rst.next())
                davkaIDs.add(rst.getString("POJISTOVNA_ID"));
            rst.close();
            stmt.close();

            // prozkoumej obsah davkove databaze
            for (int i = 0; i < davkaIDs.size(); i++) {
                // IDs shorter than three characters are left-padded with zeros, e.g. "7" becomes
                // "007"; longer ones are left as they are. The padded form is used both in the
                // file name and in the second query's quoted filter.
                osID = (String) davkaIDs.get(i);
                while (osID.length() < 3) osID = '0' + osID;

                // pri zapisu na disketu vyzvi k vlozeni diskety pro pojistovnu
                String drive = targetPath.toString().substring(0, 2).toUpperCase();
                // The check takes the first two characters of the path, uppercased, so "a:\x" also
                // matches. A path shorter than two characters throws, and the outer catch reports
                // it.
                if (drive.equals("A:") || drive.equals("B:")) {
                    // The message box blocks until it is dismissed, so the medium can be swapped
                    // before the next insurer's file is created.
                    MessageBox msgDlg = new MessageBox(dialogShell, 65576);
                    msgDlg.setText(AppInfo.getAppName());
                    msgDlg.setMessage("Vlo\u017ete disketu pro poji\u0161\u0165ovnu " + osID + ".");
                    msgDlg.open();
                }

                // ziskej data jedne poji\u0161\u0165ovny
                FileOutputStream out = new FileOutputStream(new File(targetPath, "KDAVKA." + osID), false);
                stmt = AppContext.connection.createStatement();
                rst = stmt.executeQuery("SELECT * FROM DAVKA" +
                                        " WHERE (POJISTOVNA_ID = '" + osID + "') AND" +
                                        " (OBDOBI_ROK = " + dataYear + ") AND" +
                                        " (OBDOBI_MESIC = " + dataMonth + ") AND" +
                                        " (CISLO = " + sequence + ")" +
                                        " ORDER BY ID;");
                // Every matching row contributes its blob in ID order; a row whose stream is null
                // adds nothing, but the file is still created.
                while (rst.next()) {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    InputStream istm = rst.getBinaryStream("KDAVKA");
                    if (istm != null) {
                        while ((bytesRead = istm.read(buffer)) != -1)
                            out.write(buffer, 0, bytesRead);
                        istm.close();
                    }
                }
                rst.close();
                stmt.close();
                out.flush();
                out.close();
            }

            // The log export is skipped entirely for A: and B: targets.
            String drive = targetPath.toString().substring(0, 2).toUpperCase();
            if (!drive.equals("A:") && !drive.equals("B:")) {
                // exportuj log
                stmt = AppContext.connection.createStatement();
                // Selects the TYP = -1 rows, which are exactly the rows the TYP >= 0 queries above
                // exclude.
                rst = stmt.executeQuery("SELECT * FROM DAVKA" +
                                        " WHERE (TYP = '-1') AND" +
                                        " (OBDOBI_ROK = " + dataYear + ") AND" +
                                        " (OBDOBI_MESIC = " + dataMonth + ") AND" +
                                        " (CISLO = " + sequence + ")" +
                                        " ORDER BY ID;");
                while (rst.next()) {
                    // uloz dalsi znamy log ze zaznamu
                    try {
                        String filename = null;
                        // Here POJISTOVNA_ID is read as an int to tag the log kind: -50 goes to
                        // doklady.csv, -1 goes to log.txt, and any other value hits continue,
                        // which skips to the next row of the while loop. A second row with the
                        // same tag overwrites the first file.
                        switch (rst.getInt("POJISTOVNA_ID")) {
                            case -50: filename = "doklady.csv"; break;
                            case -1: filename = "log.txt"; break;
                            default: continue;
                        }
                        FileOutputStream out = new FileOutputStream(new File(targetPath, filename), false);
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        InputStream istm = rst.getBinaryStream("KDAVKA");
                        if (istm != null) {
                            while ((bytesRead = istm.read(buffer)) != -1)
                                out.write(buffer, 0, bytesRead);
                            istm.close();
                        }
                        out.flush();
                        out.close();
                    }
                    catch (Exception ex) {
                        // chybu u zaznamu potichu ignoruj
                    }
                }
                rst.close();
                stmt.close();
            }

            // Reached only when no exception escaped the outer try; any failure jumps to the error
            // box instead, and files already written stay on disk.
            MessageBox msgDlg = new MessageBox(dialogShell, 65570);
            msgDlg.setText(AppInfo.getAppName());
            msgDlg.setMessage("D\u00e1vka byla \u00fasp\u011b\u0161n\u011b ulo\u017eena do slo\u017eky:\n\n" + targetPath);
            msgDlg.open();
        }
        catch (Exception ex) {
            MessageBox msgDlg = new MessageBox(dialogShell, 65569);
            msgDlg.setText(AppInfo.getAppName());
            msgDlg.setMessage("Do\u0161lo k chyb\u011b p\u0159i ukl\u00e1d\u00e1n\u00ed d\u00e1vky:\n\n" + ex.getMessage());
            msgDlg.open();
        }
        finally {
            AppSupport.disableShading();
        }
    }

    /**
     * Builds the dialog, loads entries, and then blocks in a local read/dispatch loop until the
     * shell is disposed; it always returns 0.
     */
    public final int showDialog()
    {
        TableColumn column;

        // vyska tlacitek
        int buttonHeight = AppContext.getButtonHeight();

        // vytvor dialogove okno
        if (parentShell == null)
            dialogShell = new Shell(67680);
        else
            dialogShell = new Shell(parentShell, 67680);

        // umisti dialogove okno
        dialogShell.setSize(new Point(600, 400));
        // Centers on the parent and clamps to 0, e.g. parent x = 100, width 800, dialog width 600
        // gives x = 100 + 400 - 300 = 200; a result below 0 becomes 0.
        if (parentShell != null) {
            Rectangle anchorBox = parentShell.getBounds();
            Rectangle targetBox = dialogShell.getBounds();
            dialogShell.setLocation(Math.max(0, anchorBox.x + anchorBox.width / 2 - targetBox.width / 2),
                          Math.max(0, anchorBox.y + anchorBox.height / 2 - targetBox.height / 2));
        }
        dialogShell.setText("Seznam vygenerovan\u00fdch d\u00e1vek");

        // tabulka davek, radky se plni az pri zobrazeni
        table = new Table(dialogShell, 268503044);
        // The table keeps a 15 px margin on the left, right and top; its height leaves
        // buttonHeight + 40 px below it, where the buttons are placed.
        table.setBounds(new Rectangle(15, 15, dialogShell.getClientArea().width - 30, dialogShell.getClientArea().height - buttonHeight - 40));
        // Keeps the open and export buttons enabled only while a row is selected, and forwards a
        // default selection (double-click) to the open button.
        table.addSelectionListener(new RowSelectionListener(this));

        table.addListener(SWT.SetData, new DavkaListRowTextListener(this));

        // sloupce tabulky
        column = new TableColumn(table, 16777216);
        column.setText("Obdob\u00ed");
        column.setResizable(false);
        column.setWidth(60);
        column = new TableColumn(table, 16384);
        column.setText("Po\u0159ad\u00ed (charakter)");
        column.setToolTipText("po\u0159ad\u00ed d\u00e1vky v obdob\u00ed (charakter d\u00e1vky)");
        column.setResizable(false);
        column.setWidth(150);
        column = new TableColumn(table, 16384);
        column.setText("\u010c\u00edslo");
        column.setToolTipText("\u010d\u00edslo d\u00e1vky");
        column.setResizable(false);
        column.setWidth(130);
        column = new TableColumn(table, 16384);
        column.setText("Vygenerov\u00e1no");
        column.setResizable(false);
        // The last column takes the width left over; e.g. a client width of 600 and a buttonHeight
        // of 25 give 600 - 375 - 25 = 200.
        column.setWidth(dialogShell.getClientArea().width - (255 + 120) - buttonHeight);
        table.setHeaderVisible(true);

        // nastav vychozi polozku dialogoveho okna - bude se v nem
        // vybirat prvni polozka pro aktualne vybrany mesic
        int selectedIndex = -1;

        // nastav tabulku
        try {
            AppSupport.enableShading();
            SimpleDateFormat fmt = new SimpleDateFormat("d.M.yyyy H:mm");

            Statement stmt = AppContext.connection.createStatement();
            // ID is part of the DISTINCT list, so each row comes back once, and the ORDER BY makes
            // all rows of one (year, month, CISLO) batch adjacent, which the grouping loop relies
            // on.
            ResultSet rst = stmt.executeQuery("SELECT DISTINCT OBDOBI_ROK, OBDOBI_MESIC, CISLO, ID FROM DAVKA" +
                                              " WHERE (TYP >= 0)" +
                                              " ORDER BY OBDOBI_ROK, OBDOBI_MESIC, CISLO, ID;");
            // number = -1 means no group is open yet; year and month start at 0, so the first row
            // always starts a group. minkey and maxkey hold the ID range of the open group.
            int minkey = 0, maxkey = 0, year = 0, month = 0, number = -1;
            while (rst.next()) {
                if (rst.getInt("OBDOBI_ROK") == periodYear) {
                    if (rst.getInt("OBDOBI_MESIC") == periodMonth) {
                        // the period's first row opens a new group, so the open one before it
                        // is added first and the period's group comes after it
                        if (selectedIndex < 0)
                            selectedIndex = entries.size() + (number >= 0 ? 1 : 0);
                    }
                }
                // A change in any of the three keys closes the open group. Example: rows (y, m, 1,
                // ID 4) and (y, m, 1, ID 6) followed by (y, m, 2, ID 9) produce a record with IDs
                // 4..6 and open a new one at 9.
                if (year != rst.getInt("OBDOBI_ROK") ||
                    month != rst.getInt("OBDOBI_MESIC") ||
                    number != rst.getInt("CISLO")) {
                    // jedno obdobi
                    if (number >= 0)
                        entries.add(new DavkaRecord(this, year, month, number, minkey, maxkey));

                    number = rst.getInt("CISLO");
                    minkey = rst.getInt("ID");
                }
                // Updated on every row, so it ends at the group's last and highest ID, since rows
                // within a group are sorted by ID.
                maxkey = rst.getInt("ID");

                // zapamatuj si obdobi
                year = rst.getInt("OBDOBI_ROK");
                month = rst.getInt("OBDOBI_MESIC");
            }
            // Adds the last group, which no key change closes; with an empty result, number stays
            // -1 and entries stays empty.
            if (number >= 0)
                entries.add(new DavkaRecord(this, year, month, number, minkey, maxkey));

            // uzavri navratovou davkovou databazi
            rst.close();
            stmt.close();

            // dopln informace o vytvoreni davek
            for (int i = 0; i < entries.size(); i++) {
                // Each entry gets its own query, and only the first returned row's CREATED and
                // CREATED_BY are used, even though a batch has several rows.
                DavkaRecord obdobi = (DavkaRecord) entries.get(i);

                // precti informace o datu vytvoreni davky
                stmt = AppContext.connection.createStatement();
                rst = stmt.executeQuery("SELECT CREATED, CREATED_BY FROM DAVKA WHERE"
                                    + " (TYP >= 0) AND"
                                    + " (OBDOBI_ROK = " + obdobi.year + ") AND"
                                    + " (OBDOBI_MESIC = " + obdobi.month + ") AND"
                                    + " (CISLO = " + obdobi.number + ");");
                if (rst.next()) {
                    String created = "";
                    try {
                        // A null or unreadable date leaves created as an empty string instead of
                        // aborting the whole load.
                        created = fmt.format(rst.getDate("CREATED"));
                    } catch (Exception ex) {/* ignoruj chybu */}
                    String creator = "";
                    try {
                        creator = rst.getString("CREATED_BY");
                    } catch (Exception ex) {/* ignoruj chybu */}
                    // A non-empty creator is appended after two spaces, in parentheses; a null or
                    // empty one adds nothing.
                    created += (creator != null && creator.length() > 0) ? "  (" + creator + ")" : "";
                    obdobi.created = created;
                }
                // uzavri navratovou davkovou databazi
                rst.close();
                stmt.close();
            }
        }
        catch (Exception ex) {
            // A failure is only logged: entries built up to that point are still shown, possibly
            // without creation info.
            AppContext.logError("dlg_SeznamDavek(), load data [1]", ex);
        }
        finally {
            AppSupport.disableShading();
        }

        // pro kazdou davkovou distribuci zjisti charakter
        try {
            AppSupport.enableShading();
            // An exception from readClaimTypeCode ends this loop, so later entries keep their
            // unset kind while earlier ones are filled.
            for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
                DavkaRecord obdobi = (DavkaRecord) iter.next();

                // zjisti typ davky
                obdobi.kind = ClaimWindow.readClaimTypeCode(obdobi.year, obdobi.month, obdobi.number);
            }
        }
        catch (Exception ex) {
            AppContext.logError("dlg_SeznamDavek(), load data [2]", ex);
        }
        finally {
            AppSupport.disableShading();
        }
        // finalizuj pocet zaznamu v davkove tabulce
        table.setItemCount(entries.size());
        table.clearAll();

        // vytvor tlacitko pro otevreni davky
        if (AppContext.fullAccess) {
            openButton = new Button(dialogShell, 8);
            openButton.setBounds(20, dialogShell.getClientArea().height - buttonHeight - 10, 100, buttonHeight);
            openButton.setText("&Otev\u0159\u00edt");
            openButton.setToolTipText("otev\u0159\u00edt d\u00e1vku");
            Image img = OpenFolderIcon.getImage();
            img.setBackground(openButton.getBackground());
            openButton.setImage(img);
            openButton.addSelectionListener(new OpenDavkaListener(this));
            // The button is enabled only if an entry for the requested period was found, and only
            // in that case is the row selected and scrolled into view. Without fullAccess, no row
            // is preselected.
            openButton.setEnabled(selectedIndex >= 0);

            if (selectedIndex >= 0) {
                table.select(selectedIndex);
                table.showSelection();
            }
        }
        // vytvor tlacitko pro ulozeni do exportovaneho adresare
        if (AppContext.fullAccess) {
            exportButton = new Button(dialogShell, 8);
            // x = 135 places it to the right of the open button, which starts at 20 and is 100 px
            // wide.
            exportButton.setBounds(20 + 102 + 13, dialogShell.getClientArea().height - buttonHeight - 10, 100, buttonHeight);
            exportButton.setText("&Export...");
            exportButton.setToolTipText("exportovat d\u00e1vku");
            Image img = XpmIconSix.getImage();
            img.setBackground(exportButton.getBackground());
            exportButton.setImage(img);
            exportButton.addSelectionListener(new ExportDavkaListener(this));
            exportButton.setEnabled(selectedIndex >= 0);
        }

        // vytvor tlacitko pro zavreni dialogu
        Button button = new Button(dialogShell, 0);
        // The close button is right-aligned, 20 px from the client area's right edge, on the same
        // baseline as the other buttons.
        button.setBounds(new Rectangle(dialogShell.getClientArea().width - (100 + 20), dialogShell.getClientArea().height - buttonHeight - 10, 100, buttonHeight));
        button.setText("&Zav\u0159\u00edt");
        button.setToolTipText("zav\u0159\u00edt okno");
        Image img = BlueIcon.getImage();
        img.setBackground(button.getBackground());
        button.setImage(img);
        button.addSelectionListener(new CloseListListener(this));

        // nastav ikonu v barvach programu
        dialogShell.setImage(XpmIconOne.getImage());

        // zobraz dialog
        dialogShell.open();

        // smycka zprav dialogoveho okna
        while (!dialogShell.isDisposed()) {
            // Starts as true, so if readAndDispatch throws, the loop goes around again without
            // sleeping instead of blocking.
            boolean retval = true;
            Display display = Display.getDefault();
            try {
                // Exceptions from dispatched events are swallowed, so a failing handler does not
                // end the dialog loop.
                retval = display.readAndDispatch();
            } catch (Exception e) {}
            // Sleeps only when no event was dispatched, which avoids busy-waiting while the dialog
            // is idle.
            if (!retval) {
                try {
                    display.sleep();
                } catch (Exception e) {}
            }
        }

        // zrus dialogove okno
        dialogShell.dispose();
        // The return value is constant and carries no information about what the user did.
        return 0;
    }
}
