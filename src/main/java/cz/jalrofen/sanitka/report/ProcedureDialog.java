/*
 * Shows the ZDRAVOTNI_VYKON table in a window with buttons to add, edit, delete and import, and
 * calls loadProcedures after each change so the table follows the database. Each table row keeps
 * the record's OID as data under the key "ID"; edit and delete address records by that OID, while
 * the visible first column shows the ID code. loadProcedures disables the edit and delete buttons,
 * and the table's selection listener enables them again only when AppContext.editable is set and a
 * row is selected. showDialog must run before the other instance methods, because they use the
 * table and buttons it creates.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.XpmIconFourteen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;

import java.io.IOException;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Okno číselníku zdravotních výkonů (ZDRAVOTNI_VYKON): seznam, založení, úprava (ProcedureEditDialog),
 * odstranění a import číselníku z CSV.
 */
public final class ProcedureDialog {

	private final Shell parentShell;

	/**
	 * Created in showDialog and used by ProcedureCsvImportListener as the parent of its dialogs;
	 * it is null until then.
	 */
	Shell dialogShell;

	/**
	 * Filled only by loadProcedures; each item holds the record's OID as data under "ID".
	 */
	Table table;

	/**
	 * Enabled by the table selection listener and disabled on every reload; its enabled state also
	 * gates editing on double-click.
	 */
	private Button editButton;

	private Button deleteButton;

	public ProcedureDialog(final Shell parent) {
		parentShell = parent;
	}

	/**
	 * Imports procedures from a CSV file (code;description;points, CP852): the rows valid so far
	 * end yesterday and the imported ones are valid from today, or from 1.1.2008 in an empty list.
	 */
	static void importProcedures(final String path) throws IOException, SQLException {
		try {
			AppSupport.enableShading();
			Statement statement = AppContext.connection.createStatement();
			// MAX(OID) is the boundary between existing rows and imported ones: the updates below
			// treat rows with OID up to it as old and those above it as new.
			ResultSet rs = statement.executeQuery("SELECT MAX(OID) FROM ZDRAVOTNI_VYKON");
			rs.next();
			int lastId = rs.getInt(1);
			// getInt gives 0 for SQL NULL, so on an empty table lastId is 0, and getObject is what
			// tells an empty table from a real 0.
			boolean hadRows = rs.getObject(1) != null;
			rs.close();
			statement.close();
			Calendar yesterday = new GregorianCalendar();
			yesterday.add(Calendar.DATE, -1);
			// Only rows whose end lies beyond the far-future cutoff, that is the open-ended ones,
			// are closed; rows already ended keep their date. Run on the 15th, an open row now
			// ends on the 14th.
			PreparedStatement close = AppContext.connection.prepareStatement("UPDATE ZDRAVOTNI_VYKON SET PLATNOST_DO = ? WHERE (OID <= ?) AND (PLATNOST_DO > ?)");
			close.setDate(1, new Date(yesterday.getTimeInMillis()));
			close.setInt(2, lastId);
			close.setDate(3, Date.valueOf("2099-01-01"));
			close.executeUpdate();
			close.close();
			// Inserts the file's rows, read as CP852 and split on semicolons, into the given
			// columns; the new rows get OIDs above lastId.
			Sanitka.importCsv(AppContext.connection, "ZDRAVOTNI_VYKON", new String[] { "$ID", "$POPIS", "#BODU" }, path, ";", "CP852");
			PreparedStatement open = AppContext.connection.prepareStatement("UPDATE ZDRAVOTNI_VYKON SET PLATNOST_OD = ?, PLATNOST_DO = ? WHERE (OID > ?)");
			// New rows start today if the table already had rows, otherwise from the fixed early
			// start. All of them get the same far-future end date that addProcedure uses for
			// open-ended rows.
			open.setDate(1, hadRows ? new Date(System.currentTimeMillis()) : Date.valueOf("2008-01-01"));
			open.setDate(2, Date.valueOf("2100-01-01"));
			open.setInt(3, lastId);
			open.executeUpdate();
			open.close();
		} finally {
			// Shading is turned off even if a query or the import throws; the exception still
			// reaches the caller, where ProcedureCsvImportListener shows it.
			AppSupport.disableShading();
		}
	}

	/** Fills the table from ZDRAVOTNI_VYKON, the row keeps its OID under "ID". */
	final void loadProcedures() {
		// Clearing first keeps rows from being duplicated when this runs after an add, edit,
		// delete or import.
		table.removeAll();
		SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy");
		try {
			Statement statement = AppContext.connection.createStatement();
			ResultSet rs = statement.executeQuery("SELECT * FROM ZDRAVOTNI_VYKON ORDER BY ID, OID");
			while (rs.next()) {
				// A NULL date shows as an empty cell; otherwise the day and month have no leading
				// zeros, so the fifth of March shows as 5.3. followed by the year.
				String from = rs.getDate("PLATNOST_OD") == null ? "" : format.format(rs.getDate("PLATNOST_OD"));
				String to = rs.getDate("PLATNOST_DO") == null ? "" : format.format(rs.getDate("PLATNOST_DO"));
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(new String[] { rs.getString("ID"), rs.getString("POPIS"), AppContext.pointFormat.format(rs.getDouble("BODU")), from, to });
				// The OID is the key because one code can occur in several rows, one per validity
				// period, which the ORDER BY ID, OID keeps together.
				item.setData("ID", rs.getString("OID"));
			}
			rs.close();
			statement.close();
		} catch (Exception e) {
			// Errors are only logged; the table keeps whatever rows were added before the failure.
			AppContext.logError("loadProcedures", e);
		}
		// removeAll drops the selection, so both buttons start disabled. A later programmatic
		// table.select does not fire the selection listener, so it does not enable them again.
		editButton.setEnabled(false);
		deleteButton.setEnabled(false);
	}

	/** Opens the selected procedure in ProcedureEditDialog and reloads the list after a save. */
	final void editSelected() {
		// A single index is used even when several rows are selected; -1 means nothing is
		// selected.
		int row = table.getSelectionIndex();
		if (row < 0) {
			return;
		}
		try {
			// A non-zero return, which access$800 sets to 1, triggers the reload. The same row
			// index is then reselected, and it can hold a different record if the edit changed the
			// sort order.
			if (new ProcedureEditDialog(dialogShell, (String) table.getItem(row).getData("ID")).open() != 0) {
				loadProcedures();
				table.select(row);
			}
		} catch (Exception e) {
			AppSupport.showError(e, dialogShell);
		}
	}

	/** Adds an empty procedure valid from 1 January of the current year and opens it. */
	final void addProcedure() {
		try {
			// An empty code and zero points are placeholders that the edit dialog opened below
			// fills in; the database assigns the OID.
			PreparedStatement statement = AppContext.connection.prepareStatement("INSERT INTO ZDRAVOTNI_VYKON (ID, BODU, PLATNOST_OD, PLATNOST_DO) VALUES ('', 0, ?, ?)");
			statement.setDate(1, Date.valueOf(AppContext.year + "-01-01"));
			statement.setDate(2, Date.valueOf("2100-01-01"));
			statement.executeUpdate();
			statement.close();
			loadProcedures();
			int last = -1;
			for (int i = 0; i < table.getItemCount(); i++) {
				// The new row is taken to be the one with the largest OID. OIDs are stored as
				// strings, so they are parsed before comparing: with OIDs 4, 12 and 9 in rows 0 to
				// 2, last ends as 1.
				if (last < 0 || Integer.parseInt((String) table.getItem(i).getData("ID")) > Integer.parseInt((String) table.getItem(last).getData("ID"))) {
					last = i;
				}
			}
			table.select(last);
			// If the user cancels this edit, the blank row stays in both the table and the
			// database.
			editSelected();
		} catch (Exception e) {
			AppSupport.showError(e, dialogShell);
		}
	}

	/** Deletes the selected procedures after a question. */
	final void deleteSelected() {
		int[] rows = table.getSelectionIndices();
		if (rows.length == 0) {
			return;
		}
		MessageBox query = new MessageBox(dialogShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.APPLICATION_MODAL);
		query.setText(AppInfo.getAppName());
		query.setMessage("Chcete skutečně odstranit označené výkony?");
		// Any answer except Yes, including closing the box, leaves the records untouched.
		if (query.open() != SWT.YES) {
			return;
		}
		try {
			PreparedStatement statement = AppContext.connection.prepareStatement("DELETE FROM ZDRAVOTNI_VYKON WHERE (OID = ?)");
			// One prepared statement is reused for each selected OID. If one delete throws, the
			// rest are skipped, but the reload below still runs.
			for (int row : rows) {
				statement.setString(1, (String) table.getItem(row).getData("ID"));
				statement.executeUpdate();
			}
			statement.close();
		} catch (Exception e) {
			AppSupport.showError(e, dialogShell);
		}
		loadProcedures();
	}

	/**
	 * Shows the window and waits until it is closed.
	 *
	 * @return always 0.
	 */
	public final int showDialog() {
		Button close;
		try {
			AppSupport.enableShading();
			int rh = AppContext.getRowHeight();
			dialogShell = parentShell == null ? new Shell(67680) : new Shell(parentShell, 67680);
			// Size follows the row height: with rh 20 the window is 600 by 320 pixels.
			dialogShell.setSize(new Point(30 * rh, 16 * rh));
			if (parentShell != null) {
				Rectangle rect = parentShell.getBounds();
				Rectangle mrect = dialogShell.getBounds();
				// Centres the window over the parent: a parent at x 100 with width 800 and a
				// window 600 wide gives x 200.
				dialogShell.setLocation(rect.x + rect.width / 2 - mrect.width / 2, rect.y + rect.height / 2 - mrect.height / 2);
			}
			dialogShell.setText("Zdravotní výkony");
			Rectangle cr = dialogShell.getClientArea();
			Label inf = new Label(dialogShell, SWT.NONE);
			inf.setText("Seznam zdravotních výkonů:");
			inf.setBounds(new Rectangle(10, 10, cr.width - 20, rh - 3));
			table = new Table(dialogShell, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
			// The table starts one row below the heading and leaves 2*rh + 36 pixels at the bottom
			// for the button row.
			table.setBounds(new Rectangle(10, 10 + rh, cr.width - 20, cr.height - 2 * rh - 36));
			String[] titles = { "Kód", "Popis", "Body", "Platnost od", "Platnost do" };
			// The description column gets what the other four columns (14 rh) leave, minus rh and
			// 24 pixels; with a client width of 580 and rh 20 that is 580 - 300 - 24 = 256.
			int[] widths = { 3 * rh, cr.width - 15 * rh - 24, 3 * rh, 4 * rh, 4 * rh };
			for (int i = 0; i < titles.length; i++) {
				// Code and description are left-aligned; points and dates are centred.
				TableColumn column = new TableColumn(table, i < 2 ? SWT.LEFT : SWT.CENTER);
				column.setText(titles[i]);
				column.setWidth(widths[i]);
			}
			table.setHeaderVisible(true);
			table.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
				// Checked again on every selection change, so editing and deleting stay off
				// without AppContext.editable.
				editButton.setEnabled(AppContext.editable && table.getSelectionIndex() >= 0);
				deleteButton.setEnabled(AppContext.editable && table.getSelectionIndex() >= 0);
			}));
			// A double-click or Return on a row edits it only when the edit button is enabled, so
			// the permission check stays in one place.
			table.addSelectionListener(SelectionListener.widgetDefaultSelectedAdapter(e -> {
				if (editButton.isEnabled()) {
					editSelected();
				}
			}));
			Button[] buttons = new Button[4];
			for (int i = 0; i < buttons.length; i++) {
				buttons[i] = new Button(dialogShell, SWT.PUSH);
				// Buttons are rh+2 by rh+1 pixels and spaced rh+10 apart; with rh 20 they sit at x
				// 20, 50, 80 and 110.
				buttons[i].setBounds(new Rectangle(20 + i * (rh + 10), cr.height - rh - 10, rh + 2, rh + 1));
			}
			buttons[0].setToolTipText("nový výkon");
			buttons[0].setImage(SteelIcon.getImage());
			buttons[0].addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> addProcedure()));
			editButton = buttons[1];
			editButton.setToolTipText("upravit výkon");
			editButton.setImage(OrangeGradientIcon.getImage());
			editButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> editSelected()));
			deleteButton = buttons[2];
			deleteButton.setToolTipText("odstranit výkon");
			deleteButton.setImage(RedCircleIcon.getImage());
			deleteButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> deleteSelected()));
			buttons[3].setToolTipText("importovat číselník");
			buttons[3].setImage(XpmIconFourteen.getImage());
			// The import listener gets this dialog so that it can use dialogShell and call
			// loadProcedures.
			buttons[3].addSelectionListener(new ProcedureCsvImportListener(this));
			close = new Button(dialogShell, SWT.PUSH);
			close.setBounds(new Rectangle(cr.width - 110, cr.height - rh - 10, 90, rh));
			close.setText("&Zavřít");
			close.setToolTipText("zavřít okno");
			close.setImage(BlueIcon.getImage());
			close.addSelectionListener(new ExitListener(this));
			// This runs after the buttons exist, because loadProcedures disables them.
			loadProcedures();
			// bez opravneni k uprave zustavaji jen popisky, tabulka a zavreni
			if (!AppContext.editable) {
				// Disables every child except labels, the table and Close, which covers the four
				// action buttons.
				for (Control control : dialogShell.getChildren()) {
					if (!(control instanceof Label) && !(control instanceof Table) && control != close) {
						control.setEnabled(false);
					}
				}
			}
		} finally {
			// If building the window throws, shading still ends and the exception skips the open
			// and event loop below.
			AppSupport.disableShading();
		}
		dialogShell.open();
		Display display = dialogShell.getDisplay();
		// Blocks the caller and dispatches events until the shell is disposed.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return 0;
	}
}
