/*
 * Builds and runs a diagnosis catalogue window around a virtual table whose rows are kept in rows
 * and rowsById. refresh reloads both from the database, resets the table's item count and disables
 * the edit and delete buttons, while the listeners created in open work on the shared shell,
 * table, buttons and row lists. parseRows turns a comma-separated file into unsaved rows. open
 * must run first, since refresh and the listeners use the widgets it creates, and it blocks in its
 * own event loop until the shell is disposed.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.XpmIconFourteen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Okno číselníku diagnóz (DIAGNOZA): seznam platných diagnóz, jejich založení, úprava, odstranění
 * a import nové verze číselníku s datem začátku platnosti.
 */
public final class DiagnosisPanel {

	/**
	 * May be null; then the window is a top-level shell and is not centred.
	 */
	private final Shell parentShell;

	Shell shell;

	/**
	 * Created with SWT.VIRTUAL, so its items are filled through the SetData listener added in
	 * open.
	 */
	Table table;

	Button editButton;

	Button deleteButton;

	/** rows of the table, in table order */
	ArrayList<DiagnosisRow> rows = new ArrayList<>();

	/** the same rows by diagnosis code */
	HashMap<String, DiagnosisRow> rowsById = new HashMap<>();

	/**
	 * Shared day.month.year pattern without zero padding.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");

	public DiagnosisPanel(final Shell parent) {
		parentShell = parent;
	}

	/**
	 * Reads the diagnoses of the current catalogue version (those not yet ended) into rows and
	 * rowsById and shows them in the table.
	 */
	final void refresh() throws SQLException {
		// Both collections are rebuilt from scratch, so rows gone from the database disappear from
		// them.
		rows.clear();
		rowsById.clear();
		PreparedStatement statement = Database.getConnection().prepareStatement("SELECT * FROM " + Database.diagnosisTable() + " WHERE (PLATNOST_DO > ?) ORDER BY "
				+ Database.mapDiagnosisColumn("ID"));
		try {
			// Only rows whose PLATNOST_DO lies after the fixed cut-off bound here are read,
			// ordered by the mapped ID column.
			statement.setDate(1, java.sql.Date.valueOf("2099-01-01"));
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				DiagnosisRow row = new DiagnosisRow(this, rs.getInt(Database.diagnosisIdColumn()), rs.getString(Database.mapDiagnosisColumn("ID")),
						rs.getString("TYP"), rs.getString("POPIS"), rs.getDate("PLATNOST_OD"), rs.getDate("PLATNOST_DO"));
				rows.add(row);
				// A duplicate code replaces the earlier row in rowsById, while both stay in rows.
				rowsById.put(row.code, row);
			}
			rs.close();
		} finally {
			statement.close();
		}
		// Setting the count and clearing every item makes the virtual table ask again for each row
		// it shows through SetData.
		table.setItemCount(rows.size());
		table.clearAll();
		editButton.setEnabled(false);
		deleteButton.setEnabled(false);
	}

	/**
	 * Reads a catalogue file: one diagnosis a line, values separated by commas and optionally
	 * quoted; fields names the column of each value ("$ID", "$TYP", "$POPIS", "" skips it).
	 */
	final ArrayList<DiagnosisRow> parseRows(final String[] fields, final String path, final String charset) throws IOException {
		ArrayList<DiagnosisRow> result = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset))) {
			for (String line; (line = reader.readLine()) != null;) {
				// Blank or whitespace-only lines produce no row.
				if (line.trim().length() == 0) {
					continue;
				}
				ArrayList<String> values = new ArrayList<>();
				StringBuilder value = new StringBuilder();
				boolean quoted = false;
				for (char c : line.toCharArray()) {
					// Quote characters toggle quoting and are dropped, and commas inside quotes
					// stay in the value: with fields {"$ID","$POPIS","$TYP"} the line A01,"Fever,
					// high",X gives code A01, description "Fever, high" and type X.
					if (c == '"') {
						quoted = !quoted;
					} else if (c == ',' && !quoted) {
						values.add(value.toString().trim());
						value.setLength(0);
					} else {
						value.append(c);
					}
				}
				// The last value has no trailing comma, so it is added after the loop.
				values.add(value.toString().trim());
				// New rows carry id 0 and no validity dates; values beyond fields are ignored, and
				// fields beyond the values keep empty strings.
				DiagnosisRow row = new DiagnosisRow(this, 0, "", "", "", null, null);
				for (int i = 0; i < fields.length && i < values.size(); i++) {
					if (fields[i].equals("$ID")) {
						row.code = values.get(i);
					} else if (fields[i].equals("$TYP")) {
						row.type = values.get(i);
					} else if (fields[i].equals("$POPIS")) {
						row.description = values.get(i);
					}
				}
				result.add(row);
			}
		}
		return result;
	}

	/**
	 * Shows the window and waits until it is closed.
	 *
	 * @return always 0.
	 */
	public final int open() throws SQLException {
		Button close;
		try {
			AppSupport.enableShading();
			int rh = AppContext.getRowHeight();
			// rh scales the window: with rh 20 it is 600 by 360 pixels, centred on the parent's
			// bounds.
			shell = parentShell == null ? new Shell(67680) : new Shell(parentShell, 67680);
			shell.setSize(new Point(30 * rh, 18 * rh));
			if (parentShell != null) {
				Rectangle rect = parentShell.getBounds();
				Rectangle mrect = shell.getBounds();
				shell.setLocation(rect.x + rect.width / 2 - mrect.width / 2, rect.y + rect.height / 2 - mrect.height / 2);
			}
			shell.setText("Číselník diagnóz");
			Rectangle cr = shell.getClientArea();
			Label inf = new Label(shell, SWT.NONE);
			inf.setText("Seznam diagnóz:");
			inf.setBounds(new Rectangle(10, 10, cr.width - 20, rh - 3));
			table = new Table(shell, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL);
			table.setBounds(new Rectangle(10, 10 + rh, cr.width - 20, cr.height - 2 * rh - 36));
			String[] titles = { "Kód", "Typ", "Popis", "Platnost od", "Platnost do" };
			// The description column takes the client width less 21 row heights, and the other
			// four columns together use 13.
			int[] widths = { 3 * rh, 2 * rh, cr.width - 21 * rh, 4 * rh, 4 * rh };
			for (int i = 0; i < titles.length; i++) {
				TableColumn column = new TableColumn(table, i < 3 ? SWT.LEFT : SWT.CENTER);
				column.setText(titles[i]);
				column.setWidth(widths[i]);
			}
			table.setHeaderVisible(true);
			table.addListener(SWT.SetData, new RowTextListener(this));
			table.addListener(SWT.KeyDown, new DiagnosisSelectAllKeyListener(this));
			table.addKeyListener(new DiagnosisPanelDeleteKeyListener(this));
			table.addSelectionListener(new DiagnosisButtonsListener(this));
			Button[] buttons = new Button[4];
			for (int i = 0; i < buttons.length; i++) {
				buttons[i] = new Button(shell, SWT.PUSH);
				// Four icon buttons in a row along the bottom, rh + 10 apart: with rh 20 they sit
				// at x 20, 50, 80 and 110.
				buttons[i].setBounds(new Rectangle(20 + i * (rh + 10), cr.height - rh - 10, rh + 2, rh + 1));
			}
			buttons[0].setToolTipText("nová diagnóza");
			buttons[0].setImage(SteelIcon.getImage());
			buttons[0].addSelectionListener(new CreateDiagnosisListener(this));
			editButton = buttons[1];
			editButton.setToolTipText("upravit diagnózu");
			editButton.setImage(OrangeGradientIcon.getImage());
			editButton.addSelectionListener(new LoadDiagnosisListener(this));
			deleteButton = buttons[2];
			deleteButton.setToolTipText("odstranit diagnózy");
			deleteButton.setImage(RedCircleIcon.getImage());
			deleteButton.addSelectionListener(new DeleteDiagnosesListener(this));
			buttons[3].setToolTipText("importovat novou verzi číselníku");
			buttons[3].setImage(XpmIconFourteen.getImage());
			buttons[3].addSelectionListener(new ImportVersionListener(this));
			close = new Button(shell, SWT.PUSH);
			close.setBounds(new Rectangle(cr.width - 110, cr.height - rh - 10, 90, rh));
			close.setText("&Zavřít");
			close.setToolTipText("zavřít okno");
			close.setImage(BlueIcon.getImage());
			close.addSelectionListener(new DiagnosisPanelCloseListener(this));
			// refresh needs table, editButton and deleteButton, so it can run only after they
			// exist.
			refresh();
			// bez opravneni k uprave zustavaji jen popisky, tabulka a zavreni
			if (!AppContext.editable) {
				for (Control control : shell.getChildren()) {
					if (!(control instanceof Label) && !(control instanceof Table) && control != close) {
						control.setEnabled(false);
					}
				}
			}
		} finally {
			// Shading ends before the window opens, even if building or refresh throws; in that
			// case open throws without showing the shell.
			AppSupport.disableShading();
		}
		shell.open();
		Display display = shell.getDisplay();
		// Blocks until the shell is disposed, dispatching the display's events in the meantime.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return 0;
	}
}
