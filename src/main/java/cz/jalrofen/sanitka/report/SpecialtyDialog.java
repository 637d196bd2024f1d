/*
 * Manages the specialty code list through Database's specialty connection. Each table row shows
 * the code, description and validity dates, and keeps the record key under "ID" for the edit and
 * delete actions. After every add, edit or delete, loadSpecialties rebuilds the rows and disables
 * the edit and delete buttons. The table's selection listener enables them again. open lays out
 * the widgets with absolute bounds scaled by the row height. It disables editing controls when
 * AppContext.editable is false and runs its own event loop until the window closes.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.HashMap;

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
 * Okno číselníku odborností (ODBORNOST): seznam, založení, úprava (SpecialtyEditDialog), odstranění a
 * import nové verze číselníku.
 */
public final class SpecialtyDialog {

	private final Shell parentShell;

	Shell dialogShell;

	Table specialtyTable;

	private Button editButton;

	private Button deleteButton;

	public SpecialtyDialog(final Shell parent) {
		parentShell = parent;
	}

	/**
	 * Imports a comma separated file into the table; the new rows are valid from 1.1.2008 to
	 * 1.1.2100 until the caller dates them.
	 */
	static void importFromFile(final Connection connection, final String table, final String[] columns, final String path, final String separator, final String charset) throws IOException, SQLException {
		// The values are date literals with their own quotes, passed to importCsv as the values of
		// the two validity columns.
		HashMap<String, String> validity = new HashMap<>();
		validity.put("PLATNOST_OD", "'1.1.2008'");
		validity.put("PLATNOST_DO", "'1.1.2100'");
		Sanitka.importCsv(connection, table, columns, path, separator, charset, validity);
	}

	/** Fills the table from the specialty code list, the row keeps its key under "ID". */
	final void loadSpecialties() {
		// The rows are cleared first, so repeated reloads do not add duplicates.
		specialtyTable.removeAll();
		// Dates are shown without leading zeros, for example 1.1.2008.
		SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy");
		try {
			Statement statement = Database.getSpecialtyConnection().createStatement();
			ResultSet rs = statement.executeQuery("SELECT * FROM " + Database.specialtyTable() + " ORDER BY " + Database.mapSpecialtyColumn("ID"));
			while (rs.next()) {
				// A null date gives an empty cell instead of an exception.
				String from = rs.getDate("PLATNOST_OD") == null ? "" : format.format(rs.getDate("PLATNOST_OD"));
				String to = rs.getDate("PLATNOST_DO") == null ? "" : format.format(rs.getDate("PLATNOST_DO"));
				TableItem item = new TableItem(specialtyTable, SWT.NONE);
				// The visible code comes from the mapped ID column. The stored key comes from
				// specialtyIdColumn, and edit and delete use only the stored key.
				item.setText(new String[] { rs.getString(Database.mapSpecialtyColumn("ID")), rs.getString("POPIS"), from, to });
				item.setData("ID", rs.getString(Database.specialtyIdColumn()));
			}
			rs.close();
			statement.close();
		} catch (Exception e) {
			// Errors are only logged, so the table may stay empty or partly filled.
			AppContext.logError("loadSpecialties", e);
		}
		// Reloading drops the selection, so the buttons are disabled until the user selects a row
		// again.
		editButton.setEnabled(false);
		deleteButton.setEnabled(false);
	}

	/** Opens the selected specialty in SpecialtyEditDialog and reloads the list after a save. */
	final void editSelected() {
		int row = specialtyTable.getSelectionIndex();
		if (row < 0) {
			return;
		}
		try {
			// SpecialtyEditDialog returns a nonzero value after a save. Only then is the list
			// reloaded.
			if (new SpecialtyEditDialog(dialogShell, (String) specialtyTable.getItem(row).getData("ID")).open() != 0) {
				loadSpecialties();
				// The row is selected again by index, not by key. A programmatic select sends no
				// selection event, so the buttons stay disabled.
				specialtyTable.select(row);
			}
		} catch (Exception e) {
			AppSupport.showError(e, dialogShell);
		}
	}

	/** Adds an empty specialty valid from 1 January of the current year and opens it. */
	final void addSpecialty() {
		try {
			// The new row has an empty code and is valid from 1 January of AppContext.year to
			// 2100-01-01. For example, a year of 2024 gives 2024-01-01.
			int id = Database.nextSpecialtyId();
			PreparedStatement statement = Database.getSpecialtyConnection().prepareStatement("INSERT INTO " + Database.specialtyTable() + " ("
					+ Database.specialtyIdColumn() + ", " + Database.mapSpecialtyColumn("ID") + ", PLATNOST_OD, PLATNOST_DO) VALUES (?, '', ?, ?)");
			statement.setInt(1, id);
			statement.setDate(2, java.sql.Date.valueOf(AppContext.year + "-01-01"));
			statement.setDate(3, java.sql.Date.valueOf("2100-01-01"));
			statement.executeUpdate();
			statement.close();
			loadSpecialties();
			// The new row is found by comparing the text form of the new id with each row's stored
			// key.
			for (int i = 0; i < specialtyTable.getItemCount(); i++) {
				if (String.valueOf(id).equals(specialtyTable.getItem(i).getData("ID"))) {
					specialtyTable.select(i);
				}
			}
			// If the new row was not found, nothing is selected after the reload, so editSelected
			// returns without opening anything.
			editSelected();
		} catch (Exception e) {
			AppSupport.showError(e, dialogShell);
		}
	}

	/** Deletes the selected specialties after a question. */
	final void deleteSelected() {
		int[] rows = specialtyTable.getSelectionIndices();
		if (rows.length == 0) {
			return;
		}
		MessageBox query = new MessageBox(dialogShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.APPLICATION_MODAL);
		query.setText(AppInfo.getAppName());
		query.setMessage("Chcete skutečně odstranit označené odbornosti?");
		// Any answer other than Yes cancels the deletion.
		if (query.open() != SWT.YES) {
			return;
		}
		try {
			PreparedStatement statement = Database.getSpecialtyConnection().prepareStatement("DELETE FROM " + Database.specialtyTable() + " WHERE ("
					+ Database.specialtyIdColumn() + " = ?)");
			// One prepared statement is reused for every selected key. An error stops at the
			// current key, and the keys before it stay deleted.
			for (int row : rows) {
				statement.setString(1, (String) specialtyTable.getItem(row).getData("ID"));
				statement.executeUpdate();
			}
			statement.close();
		} catch (Exception e) {
			AppSupport.showError(e, dialogShell);
		}
		// The reload runs even after an error, so the table shows what was actually deleted.
		loadSpecialties();
	}

	/**
	 * Shows the window and waits until it is closed.
	 *
	 * @return always 0.
	 */
	public final int open() {
		Button close;
		try {
			// Shading covers only the building of the window, and the event loop runs after it has
			// ended.
			AppSupport.enableShading();
			int rh = AppContext.getRowHeight();
			dialogShell = parentShell == null ? new Shell(67680) : new Shell(parentShell, 67680);
			// The window is 25 × 16 row heights. For example, a row height of 20 gives 500 × 320.
			dialogShell.setSize(new Point(25 * rh, 16 * rh));
			if (parentShell != null) {
				Rectangle rect = parentShell.getBounds();
				Rectangle mrect = dialogShell.getBounds();
				dialogShell.setLocation(rect.x + rect.width / 2 - mrect.width / 2, rect.y + rect.height / 2 - mrect.height / 2);
			}
			dialogShell.setText("Odbornosti");
			Rectangle cr = dialogShell.getClientArea();
			Label inf = new Label(dialogShell, SWT.NONE);
			inf.setText("Seznam odborností:");
			inf.setBounds(new Rectangle(10, 10, cr.width - 20, rh - 3));
			specialtyTable = new Table(dialogShell, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
			// The table fills the client area between the label and the button row, leaving 2 row
			// heights plus 36 pixels at the bottom.
			specialtyTable.setBounds(new Rectangle(10, 10 + rh, cr.width - 20, cr.height - 2 * rh - 36));
			String[] titles = { "Kód", "Popis", "Platnost od", "Platnost do" };
			// The description column takes the width left over by the other three columns (10 row
			// heights) and the padding. For example, a client width of 484 with a row height of 20
			// gives 484 - 220 - 24 = 240.
			int[] widths = { 2 * rh, cr.width - 11 * rh - 24, 4 * rh, 4 * rh };
			for (int i = 0; i < titles.length; i++) {
				TableColumn column = new TableColumn(specialtyTable, i < 2 ? SWT.LEFT : SWT.CENTER);
				column.setText(titles[i]);
				column.setWidth(widths[i]);
			}
			specialtyTable.setHeaderVisible(true);
			specialtyTable.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
				// Both buttons need edit rights as well as a selected row.
				editButton.setEnabled(AppContext.editable && specialtyTable.getSelectionIndex() >= 0);
				deleteButton.setEnabled(AppContext.editable && specialtyTable.getSelectionIndex() >= 0);
			}));
			specialtyTable.addSelectionListener(SelectionListener.widgetDefaultSelectedAdapter(e -> {
				// Double-click edits only when the edit button is enabled, so a read-only user
				// cannot open the editor this way.
				if (editButton.isEnabled()) {
					editSelected();
				}
			}));
			Button[] buttons = new Button[4];
			for (int i = 0; i < buttons.length; i++) {
				buttons[i] = new Button(dialogShell, SWT.PUSH);
				// The buttons are square, one row height wide, and spaced row height + 10 apart
				// from x = 20. For example, a row height of 20 places them at 20, 50, 80 and 110.
				buttons[i].setBounds(new Rectangle(20 + i * (rh + 10), cr.height - rh - 10, rh + 2, rh + 1));
			}
			buttons[0].setToolTipText("nová odbornost");
			buttons[0].setImage(SteelIcon.getImage());
			buttons[0].addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> addSpecialty()));
			editButton = buttons[1];
			editButton.setToolTipText("upravit odbornost");
			editButton.setImage(OrangeGradientIcon.getImage());
			editButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> editSelected()));
			deleteButton = buttons[2];
			deleteButton.setToolTipText("odstranit odbornost");
			deleteButton.setImage(RedCircleIcon.getImage());
			deleteButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> deleteSelected()));
			buttons[3].setToolTipText("importovat číselník");
			buttons[3].setImage(XpmIconFourteen.getImage());
			buttons[3].addSelectionListener(new ImportNumberListener(this));
			close = new Button(dialogShell, SWT.PUSH);
			// The close button is fixed 110 pixels from the right edge of the client area, on the
			// button row.
			close.setBounds(new Rectangle(cr.width - 110, cr.height - rh - 10, 90, rh));
			close.setText("&Zavřít");
			close.setToolTipText("zavřít okno");
			close.setImage(BlueIcon.getImage());
			close.addSelectionListener(new SpecialtyDialogCloseListener(this));
			loadSpecialties();
			// bez opravneni k uprave zustavaji jen popisky, tabulka a zavreni
			if (!AppContext.editable) {
				// Only direct children of the shell are checked, and every control here is a
				// direct child, so the add, edit, delete and import buttons are all disabled.
				for (Control control : dialogShell.getChildren()) {
					if (!(control instanceof Label) && !(control instanceof Table) && control != close) {
						control.setEnabled(false);
					}
				}
			}
		} finally {
			AppSupport.disableShading();
		}
		// The window is shown after the finally block, once shading is off.
		dialogShell.open();
		Display display = dialogShell.getDisplay();
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return 0;
	}
}
