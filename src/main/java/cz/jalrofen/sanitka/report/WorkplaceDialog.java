/*
 * Shows a modal window listing the PRACOVISTEVZP records and lets the user add, edit, delete or
 * import them. open() builds the shell, table and buttons, fills the table through loadRows() and
 * runs its own event loop until the shell is disposed. The package's listener classes receive this
 * object and work on its package-private shell, table and edit/delete buttons. importWorkplaces()
 * is static and touches only the database, so callers reload the table afterwards.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.AppIcon;
import cz.jalrofen.icons.XpmIconFourteen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class WorkplaceDialog {
    private int result = 0;
    private org.eclipse.swt.widgets.Shell parentShell = null;
    /**
     * Package-private so the listener classes can parent their message boxes and editors on this
     * shell.
     */
    org.eclipse.swt.widgets.Shell dialog = null;
    /**
     * Each row shows a code, a description and two validity dates, and carries the record's OID as
     * data under the key "ID".
     */
    org.eclipse.swt.widgets.Table workplaceTable = null;
    private org.eclipse.swt.widgets.Button addButton;
    /**
     * Created disabled; the selection, add and delete listeners switch these on and off from the
     * current table selection.
     */
    org.eclipse.swt.widgets.Button editButton;
    org.eclipse.swt.widgets.Button deleteButton;
    private org.eclipse.swt.widgets.Button importButton;

    public WorkplaceDialog(org.eclipse.swt.widgets.Shell parentShell) {
        this.parentShell = parentShell;
    }

    /**
     * Rebuilds the table from the database. It clears every row, then reads all PRACOVISTEVZP
     * records ordered by ID and adds one row per record. A database error stops the load and
     * leaves whatever rows were added so far.
     */
    void loadRows() {
        try {
            if (this.workplaceTable.getItemCount() > 0) {
                this.workplaceTable.remove(0, this.workplaceTable.getItemCount() - 1);
            }
            // Day and month are unpadded, so day 5 of month 3 shows as 5.3. followed by the year,
            // the same form AddWorkplaceListener writes.
            java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("d.M.yyyy");
            Statement statement = AppContext.connection.createStatement();
            ResultSet rs = statement.executeQuery("SELECT * FROM PRACOVISTEVZP ORDER BY ID;");
            while (rs.next()) {
                String id = rs.getString("ID");
                org.eclipse.swt.widgets.TableItem item = new org.eclipse.swt.widgets.TableItem(this.workplaceTable, 0);
                String desc = rs.getString("POPIS");
                String from = "";
                String to = "";
                // A null or unreadable date makes getDate or format throw, which leaves that cell
                // empty instead of dropping the row.
                try {
                    from = dateFormat.format(rs.getDate("PLATNOST_OD"));
                } catch (Exception e) {
                }
                try {
                    to = dateFormat.format(rs.getDate("PLATNOST_DO"));
                } catch (Exception e2) {
                }
                if (from == null) {
                    from = "";
                }
                if (to == null) {
                    to = "";
                }
                item.setText(new String[]{id, desc, from, to});
                // The OID goes into the row data because the visible code can be empty, as it is
                // for rows just added.
                item.setData("ID", rs.getString("OID"));
            }
            rs.close();
            statement.close();
        } catch (Exception e3) {
        }
    }

    // Ends the validity of the current rows as of yesterday, imports the file and, if rows existed before, starts the new rows today.
    public static void importWorkplaces(String path) throws IOException, SQLException {
        // Shading is switched on for the whole import and off in finally, including when a
        // statement or the CSV import throws.
        try {
            AppSupport.enableShading();
            Statement statement = AppContext.connection.createStatement();
            ResultSet rs = statement.executeQuery("SELECT * FROM PRACOVISTEVZP ORDER BY ID;");
            // Only whether any row existed before the import is kept; it decides below whether the
            // new rows get today as their start.
            boolean hadRows = rs.next();
            rs.close();
            statement.close();
            Statement statement2 = AppContext.connection.createStatement();
            // GEN_ID with step 0 reads the generator's current value without advancing it. oldMax
            // therefore marks the highest OID handed out so far, and the two updates below split
            // the rows at this value.
            ResultSet rs2 = statement2.executeQuery("SELECT GEN_ID(gen_pracovistevzp_id,0) AS NEW_ID FROM RDB$DATABASE;");
            rs2.next();
            int oldMax = Integer.parseInt(rs2.getString("NEW_ID"));
            rs2.close();
            statement2.close();
            java.util.Calendar now = new java.util.GregorianCalendar();
            // Going back one day of the year gives yesterday; the lenient default calendar turns
            // day 0 into the last day of the previous year.
            now.set(java.util.Calendar.DAY_OF_YEAR, now.get(java.util.Calendar.DAY_OF_YEAR) - 1);
            int y = now.get(java.util.Calendar.YEAR);
            // Calendar months count from 0, hence the +1.
            int m = now.get(java.util.Calendar.MONTH) + 1;
            int d = now.get(java.util.Calendar.DAY_OF_MONTH);
            Statement statement3 = AppContext.connection.createStatement();
            // Only existing rows whose end date lies after the far-future threshold in the WHERE
            // clause are closed as of yesterday, such as those AddWorkplaceListener creates. Rows
            // with an earlier end date keep it.
            statement3.executeUpdate("UPDATE PRACOVISTEVZP SET PLATNOST_DO='" + d + "." + m + "." + y + "' WHERE (OID <= " + oldMax + ") AND (PLATNOST_DO > '1.1.2099');");
            statement3.close();
            // The file is read with comma separators in the CP852 charset into the ID and POPIS
            // columns of PRACOVISTEVZP.
            Sanitka.importCsv(AppContext.connection, "PRACOVISTEVZP", new String[]{"$ID", "$POPIS"}, path, ",", "CP852");
            // On a first import into an empty table this update is skipped. Otherwise, every row
            // with an OID above oldMax starts today, the day after the old rows ended.
            if (hadRows) {
                java.util.Calendar now2 = new java.util.GregorianCalendar();
                Statement statement4 = AppContext.connection.createStatement();
                int y2 = now2.get(java.util.Calendar.YEAR);
                int m2 = now2.get(java.util.Calendar.MONTH) + 1;
                int d2 = now2.get(java.util.Calendar.DAY_OF_MONTH);
                statement4.executeUpdate("UPDATE PRACOVISTEVZP SET PLATNOST_OD='" + d2 + "." + m2 + "." + y2 + "' WHERE (OID > " + oldMax + ");");
                statement4.close();
            }
        } finally {
            AppSupport.disableShading();
        }
    }

    /**
     * Builds and shows the dialog, then blocks in its own event loop until the shell is disposed;
     * it returns 0 in every case.
     */
    public final int open() {
        try {
            AppSupport.enableShading();
            int height = AppContext.getRowHeight();
            if (this.parentShell == null) {
                this.dialog = new org.eclipse.swt.widgets.Shell(67680);
            } else {
                this.dialog = new org.eclipse.swt.widgets.Shell(this.parentShell, 67680);
            }
            // All sizes and positions derive from the row height; with a height of 20, the shell
            // is 500 by 320.
            this.dialog.setSize(new org.eclipse.swt.graphics.Point(height * 25, height * 16));
            // center over the parent window
            if (this.parentShell != null) {
                org.eclipse.swt.graphics.Rectangle parentRect = this.parentShell.getBounds();
                org.eclipse.swt.graphics.Rectangle rect = this.dialog.getBounds();
                // For a parent at x 100 that is 800 wide and a dialog 500 wide, x becomes 100 +
                // 400 - 250 = 250; y is centred the same way.
                this.dialog.setLocation((parentRect.x + (parentRect.width / 2)) - (rect.width / 2), (parentRect.y + (parentRect.height / 2)) - (rect.height / 2));
            }
            this.dialog.setText("Územní pracoviště VZP");
            this.dialog.addTraverseListener(new WorkplaceKeyListener(this));
            org.eclipse.swt.graphics.Rectangle bounds = this.dialog.getClientArea();
            org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(this.dialog, 0);
            label.setText("Seznam územních pracovišť VZP:");
            label.setBounds(new org.eclipse.swt.graphics.Rectangle(10, 10, (bounds.width - height) - 30, height - 3));
            this.workplaceTable = new org.eclipse.swt.widgets.Table(this.dialog, 67586);
            // The table starts below the label at height + 10 and ends at bounds.height - height -
            // 26, which is 16 pixels above the button row.
            this.workplaceTable.setBounds(new org.eclipse.swt.graphics.Rectangle(10, height + 10, bounds.width - 20, (bounds.height - (2 * height)) - 36));
            org.eclipse.swt.widgets.TableColumn column = new org.eclipse.swt.widgets.TableColumn(this.workplaceTable, 16384);
            column.setWidth(height * 2);
            column.setText("Kód");
            column.setMoveable(false);
            column.setResizable(false);
            org.eclipse.swt.widgets.TableColumn column2 = new org.eclipse.swt.widgets.TableColumn(this.workplaceTable, 16384);
            // The description column takes the table width minus 11 row heights and 4 pixels. The
            // other three columns use 10 row heights, so one row height plus 4 pixels of the width
            // is left to none of them.
            column2.setWidth((this.workplaceTable.getSize().x - (height * 11)) - 4);
            column2.setText("Popis");
            column2.setMoveable(false);
            column2.setResizable(false);
            org.eclipse.swt.widgets.TableColumn column3 = new org.eclipse.swt.widgets.TableColumn(this.workplaceTable, 16777216);
            column3.setWidth(height * 4);
            column3.setText("Platnost od");
            column3.setMoveable(false);
            column3.setResizable(false);
            org.eclipse.swt.widgets.TableColumn column4 = new org.eclipse.swt.widgets.TableColumn(this.workplaceTable, 16777216);
            column4.setWidth(height * 4);
            column4.setText("Platnost do");
            column4.setMoveable(false);
            column4.setResizable(false);
            this.workplaceTable.setHeaderVisible(true);
            loadRows();
            // From here on, each selection change updates the edit and delete buttons, and default
            // selection opens the editor.
            this.workplaceTable.addSelectionListener(new SelectionUpdateListener(this));
            try {
                this.workplaceTable.setFocus();
            } catch (Exception e) {
            }
            this.workplaceTable.addKeyListener(new WorkplaceDialogDeleteKeyListener(this));
            this.addButton = new org.eclipse.swt.widgets.Button(this.dialog, 264);
            // The four icon buttons sit at x = 20 + n·(height + 10) for n from 0 to 3, each height
            // + 2 wide. With a height of 20, they sit at 20, 50, 80 and 110.
            this.addButton.setBounds(new org.eclipse.swt.graphics.Rectangle(20, (bounds.height - height) - 10, height + 2, height + 1));
            this.addButton.setToolTipText("nové pracoviště");
            org.eclipse.swt.graphics.Image image = SteelIcon.getImage();
            image.setBackground(this.addButton.getBackground());
            this.addButton.setImage(image);
            this.addButton.addSelectionListener(new AddWorkplaceListener(this));
            this.editButton = new org.eclipse.swt.widgets.Button(this.dialog, 264);
            this.editButton.setBounds(new org.eclipse.swt.graphics.Rectangle(height + 30, (bounds.height - height) - 10, height + 2, height + 1));
            this.editButton.setToolTipText("upravit pracoviště");
            this.editButton.setEnabled(false);
            org.eclipse.swt.graphics.Image image2 = OrangeGradientIcon.getImage();
            image2.setBackground(this.editButton.getBackground());
            this.editButton.setImage(image2);
            this.editButton.addSelectionListener(new EditWorkplaceListener(this));
            this.deleteButton = new org.eclipse.swt.widgets.Button(this.dialog, 264);
            this.deleteButton.setBounds(new org.eclipse.swt.graphics.Rectangle((height * 2) + 40, (bounds.height - height) - 10, height + 2, height + 1));
            this.deleteButton.setToolTipText("odstranit pracoviště");
            this.deleteButton.setEnabled(false);
            org.eclipse.swt.graphics.Image image3 = RedCircleIcon.getImage();
            image3.setBackground(this.deleteButton.getBackground());
            this.deleteButton.setImage(image3);
            this.deleteButton.addSelectionListener(new DeleteWorkplaceListener(this));
            this.importButton = new org.eclipse.swt.widgets.Button(this.dialog, 264);
            this.importButton.setBounds(new org.eclipse.swt.graphics.Rectangle((height * 3) + 50, (bounds.height - height) - 10, height + 2, height + 1));
            this.importButton.setToolTipText("importovat číselník");
            org.eclipse.swt.graphics.Image image4 = XpmIconFourteen.getImage();
            image4.setBackground(this.importButton.getBackground());
            this.importButton.setImage(image4);
            this.importButton.addSelectionListener(new ImportListener(this));
            org.eclipse.swt.widgets.Button closeButton = new org.eclipse.swt.widgets.Button(this.dialog, 264);
            closeButton.setBounds(new org.eclipse.swt.graphics.Rectangle(bounds.width - 110, (bounds.height - height) - 10, 90, height));
            closeButton.setText("&Zavřít");
            closeButton.setToolTipText("zavřít okno");
            org.eclipse.swt.graphics.Image closeImage = BlueIcon.getImage();
            closeImage.setBackground(closeButton.getBackground());
            closeButton.setImage(closeImage);
            closeButton.addSelectionListener(new ParentListener(this));
            // read-only mode: disable everything except labels, the table and the close button
            if (!AppContext.editable) {
                try {
                    // In this mode the add, edit, delete and import buttons end up disabled, while
                    // the table stays usable for reading.
                    for (int i = 0; i < this.dialog.getChildren().length; i++) {
                        org.eclipse.swt.widgets.Control control = this.dialog.getChildren()[i];
                        if (!(control instanceof org.eclipse.swt.widgets.Label) && !(control instanceof org.eclipse.swt.widgets.Table) && control != closeButton) {
                            control.setEnabled(false);
                        }
                    }
                } catch (Exception e2) {
                }
            }
        } finally {
            AppSupport.disableShading();
        }
        this.dialog.setImage(AppIcon.getImage());
        this.dialog.open();
        while (!this.dialog.isDisposed()) {
            boolean dispatched = true;
            org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
            try {
                // A failing dispatch counts as dispatched, so the loop tries again without
                // sleeping.
                dispatched = display.readAndDispatch();
            } catch (Exception e3) {
            }
            if (!dispatched) {
                try {
                    display.sleep();
                } catch (Exception e4) {
                }
            }
        }
        this.dialog.dispose();
        return 0;
    }
}
