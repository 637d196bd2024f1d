/*
 * Builds and runs a modal picker of workplaces, the address rows of type 3, and returns once its
 * shell is disposed. showDialog lays out a virtual table and six controls below it, loads the rows
 * into workplaces and preselects the row whose name matches the given IČZ. The separate listener
 * classes share this object: they read table, workplaces and the buttons, change the list and
 * refresh the table. The OK listener fills the public fields and calls setResult before it closes
 * the shell. Sorting goes through the two comparator arrays and the global
 * AppContext.selectedFirst flag.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Výběr pracoviště lékaře (adresy TYP 3) podle IČZ: seznam s řazením podle sloupců, založení,
 * úprava a odstranění pracoviště. showDialog() vrací 1 po výběru, údaje vybraného pracoviště
 * zůstávají ve veřejných polích (IČZ v selectedIcz, odbornost v hint).
 */
final class WorkplacePickerDialog {

	/** the Address field shown in each column */
	private static final Function<Address, String>[] columnFields = new Function[] {
		(Function<Address, String>) p -> p.name, (Function<Address, String>) p -> p.street, (Function<Address, String>) p -> p.town,
		(Function<Address, String>) p -> p.district, (Function<Address, String>) p -> p.postcode, (Function<Address, String>) p -> p.description,
		(Function<Address, String>) p -> p.secondaryInfo };

	/**
	 * Indexed by column; sortList uses this array when the sort direction is not SWT.UP, and
	 * loadWorkplaces uses entry 0 for the first order.
	 */
	static final Comparator[] ascendingComparators = { byColumn(0, false), new WorkplaceNameComparator(), new WorkplaceCityComparator(), new AddressComparator(),
		new PostalCodeComparator(), new SpecialtyComparator(), new PhoneComparator() };

	/**
	 * sortList uses this array for SWT.UP; the byColumn entries negate the column order but still
	 * keep selected rows on top.
	 */
	static final Comparator[] descendingComparators = { new IczDescComparator(), new NameDescComparator(), byColumn(2, true), byColumn(3, true),
		byColumn(4, true), new SortKComparator(), new SortLComparator() };

	/**
	 * Null gives the dialog a top-level shell instead of a child shell.
	 */
	private final Shell parentShell;

	/**
	 * Compared with each workplace's name field, which holds the ICZ column, to choose the
	 * starting row.
	 */
	private final String initialIcz;

	/**
	 * Returned by showDialog; stays 0 unless the OK listener calls setResult(1).
	 */
	private int result = 0;

	Shell dialogShell;

	/**
	 * Virtual table whose row text RowValuesUpdater supplies on demand, so any change to
	 * workplaces needs setItemCount and clearAll.
	 */
	Table table;

	Button okButton;

	Button editButton;

	Button deleteButton;

	/** the workplaces listed, in table order */
	ArrayList workplaces = new ArrayList();

	// the chosen workplace, as WorkplacePickerOkListener reads it
	String title, selectedIcz, hint, filterText, filterCode, filterName, filterCity, filterStreet, filterPhone, filterSpecialty;

	/**
	 * The OK listener fills these from the ADRESA_ID, ADRESA_ULICE_ID, ADRESA_COBCE_ID and
	 * ADRESA_OBEC_ID columns, in that order.
	 */
	int sortColumn, columnWidth, columnIndex, rowCount;

	/**
	 * Null when the ADRESA_X or ADRESA_Y column of the chosen row is NULL.
	 */
	Double minX, minY;

	WorkplacePickerDialog(final Shell parent, final String icz) {
		parentShell = parent;
		initialIcz = icz;
	}

	/** A comparator of one column, the selected workplaces first when AppContext.selectedFirst is set. */
	private static Comparator byColumn(final int column, final boolean descending) {
		return (o1, o2) -> {
			Address p1 = (Address) o1;
			Address p2 = (Address) o2;
			// Selected rows win before the direction is applied, so they stay first in descending
			// order too.
			if (AppContext.selectedFirst && (p1.sortKey != 0) != (p2.sortKey != 0)) {
				return p1.sortKey != 0 ? -1 : 1;
			}
			int order = StringUtils.compareCzech(columnFields[column].apply(p1), columnFields[column].apply(p2));
			// Example: in descending order, Brno against Praha compares negative, so the negation
			// puts Praha first.
			return descending ? -order : order;
		};
	}

	final void setResult(final int result) {
		this.result = result;
	}

	/** Sorts again with the selected workplaces first or not, by the current sort column. */
	final void sortList(final boolean selectedFirst) {
		AppContext.selectedFirst = selectedFirst;
		TableColumn column = table.getSortColumn();
		// With no sort column, column 0 is used; the header direction SWT.UP picks the descending
		// comparator, and any other direction picks the ascending one.
		int index = column == null ? 0 : table.indexOf(column);
		Collections.sort(workplaces, table.getSortDirection() == SWT.UP ? descendingComparators[index] : ascendingComparators[index]);
		// clearAll makes the virtual table fetch every row again in the new order.
		table.clearAll();
	}

	/** Reads the workplaces (addresses of TYP 3) into workplaces. */
	private void loadWorkplaces() throws Exception {
		PreparedStatement stmt = Database.getConnection().prepareStatement("SELECT * FROM " + Database.addressTable() + " WHERE (TYP = ?)");
		stmt.setInt(1, 3);
		ResultSet rs = stmt.executeQuery();
		while (rs.next()) {
			String number = rs.getString("ADRESA_POPISNE");
			// An empty ADRESA_ULICE falls back to ADRESA_COBCE; example: Hlavní with
			// ADRESA_POPISNE 12 and ADRESA_ORIENTACNI 3 gives Hlavní 12/3.
			String street = ((rs.getString("ADRESA_ULICE").length() == 0 ? rs.getString("ADRESA_COBCE") : rs.getString("ADRESA_ULICE")) + " " + number).trim();
			if (rs.getString("ADRESA_ORIENTACNI").length() > 0) {
				street += ((number.length() > 0 ? "/" : " ") + rs.getString("ADRESA_ORIENTACNI")).trim();
			}
			workplaces.add(new Address(rs.getInt("ID"), 3, rs.getString("ICZ"), rs.getString("JMENO"), rs.getString("ADRESA_OBEC"), street,
					rs.getString("ADRESA_PSC"), rs.getString("ODBORNOST"), rs.getString("PHONE"), 0, null, null, rs.getInt("VYBRANE")));
		}
		rs.close();
		stmt.close();
		// Matches the header state set in showDialog: sort column 0 with direction SWT.DOWN, which
		// sortList treats as ascending.
		Collections.sort(workplaces, ascendingComparators[0]);
	}

	private Button button(final String text, final String tip, final org.eclipse.swt.graphics.Image image) {
		Button button = new Button(dialogShell, SWT.PUSH);
		button.setText(text);
		button.setToolTipText(tip);
		button.setImage(image);
		return button;
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 *
	 * @return 1 when a workplace was chosen, otherwise 0.
	 */
	final int showDialog() {
		try {
			AppSupport.enableShading();
			dialogShell = parentShell == null ? new Shell(SWT.APPLICATION_MODAL | SWT.SHELL_TRIM) : new Shell(parentShell, SWT.APPLICATION_MODAL | SWT.SHELL_TRIM);
			dialogShell.setText("Výběr pracoviště");
			// Six grid columns: the table spans all six, and the check box and five buttons below
			// it fill one cell each.
			dialogShell.setLayout(new GridLayout(6, false));
			dialogShell.addTraverseListener(new WorkplacePickerTableKeyListener(this));
			table = new Table(dialogShell, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.VIRTUAL);
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 6, 1));
			String[] titles = { "IČZ", "Název", "Obec", "Ulice", "PSČ", "Odbornost", "Telefon" };
			int[] widths = { 7, 20, 14, 14, 6, 7, 10 };
			for (int i = 0; i < titles.length; i++) {
				TableColumn column = new TableColumn(table, SWT.LEFT);
				column.setText(titles[i]);
				// Widths come from the stored SelectIcpColumn_i settings, defaulting to charUnit()
				// times the listed count, e.g. 20 units for Název.
				column.setWidth(AppInfo.service.getInt("SelectIcpColumn_" + i, AppContext.charUnit() * widths[i]));
				column.addListener(SWT.Selection, new ColumnSortHandler(this));
			}
			table.setHeaderVisible(true);
			table.setSortColumn(table.getColumn(0));
			table.setSortDirection(SWT.DOWN);
			table.addListener(SWT.SetData, new RowValuesUpdater(this));
			table.addSelectionListener(new ContextMenuHandler(this));
			Button selectedFirst = new Button(dialogShell, SWT.CHECK);
			selectedFirst.setText("&vybraná nahoře");
			selectedFirst.setSelection(AppContext.selectedFirst);
			selectedFirst.addSelectionListener(new ItemSelectionListener(this, selectedFirst));
			Button add = button("", "nové pracoviště", SteelIcon.getImage());
			add.addSelectionListener(new WorkplacePickerCreateListener(this));
			editButton = button("", "upravit pracoviště", OrangeGradientIcon.getImage());
			editButton.addSelectionListener(new WorkplacePickerEditListener(this));
			deleteButton = button("", "odstranit pracoviště", RedCircleIcon.getImage());
			deleteButton.addSelectionListener(new WorkplacePickerDeleteListener(this));
			okButton = button("&OK", "vybrat pracoviště", GreenIcon.getImage());
			// OK grabs the spare width and aligns to the end of its cell, which pushes OK and
			// Storno to the right.
			okButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
			okButton.addSelectionListener(new WorkplacePickerOkListener(this));
			Button cancel = button("&Storno", "zavřít okno", BlueIcon.getImage());
			cancel.addSelectionListener(new WorkplacePickerCancelListener(this));
			add.setEnabled(AppContext.editable);
			loadWorkplaces();
			table.setItemCount(workplaces.size());
			int selected = -1;
			// There is no break, so when several rows match, the last one is selected; when none
			// match, selected stays -1.
			for (int i = 0; i < workplaces.size(); i++) {
				if (((Address) workplaces.get(i)).name.equals(initialIcz)) {
					selected = i;
				}
			}
			// An index of -1 leaves no row selected, and then OK, edit and delete start disabled.
			table.setSelection(selected);
			okButton.setEnabled(selected >= 0);
			editButton.setEnabled(selected >= 0 && AppContext.editable);
			deleteButton.setEnabled(selected >= 0 && AppContext.editable);
			dialogShell.setSize(AppInfo.service.getInt("SelectIcpSize_X", AppContext.charUnit() * 90), AppInfo.service.getInt("SelectIcpSize_Y", AppContext.getRowHeight() * 20));
			dialogShell.setMaximized("1".equals(AppInfo.service.getString("SelectIcpMaximized", "0")));
			dialogShell.addControlListener(new WorkplacePickerWindowStateSaver(this));
			dialogShell.addShellListener(new IcpColumnSaver(this));
		} catch (Exception e) {
			// Setup errors are reported, and the dialog still opens with whatever was built.
			AppSupport.showError(e, dialogShell);
		} finally {
			AppSupport.disableShading();
		}
		dialogShell.open();
		Display display = dialogShell.getDisplay();
		// Dispatches events until the shell is disposed; only then is result returned.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}
}
