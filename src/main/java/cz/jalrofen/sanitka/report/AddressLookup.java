package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.sanitka.Address;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class AddressLookup {
	/**
	 * Value returned by open() once the dialog has been closed; it stays 0 unless some other code
	 * sets it.
	 */
	int result = 0;
	private org.eclipse.swt.widgets.K parentShell = null;
	/// parent shell
	org.eclipse.swt.widgets.K shell = null;
	/// address lookup shell
	org.eclipse.swt.widgets.a_2 okButton;
	/// Handle to OK action button
	private org.eclipse.swt.widgets.a_2 cancelButton;
	/// Handle to Cancel action button
	org.eclipse.swt.widgets.a_2 editButton;
	/// Handle to Edit action button
	org.eclipse.swt.widgets.a_2 deleteButton;
	/// Handle to Delete action button
	private org.eclipse.swt.widgets.a_2 newButton;
	/// Handle to New action button
	private String query;
	/// DB query of addresses
	private org.eclipse.swt.widgets.S searchText;
	/// handle to search field
	org.eclipse.swt.widgets.O table;
	/// address list table
	ArrayList items = new ArrayList();
	/// loaded addresses
	org.eclipse.swt.widgets.a_2 selectedOnlyCheck;
	/// checkbox setting whether displayed items are those selected by the user(in database) only
	boolean onlySelected = false;
	/// last setting of visibility of addresses previously selected by user
	static boolean defaultOnlySelected = false;
	/// default (when opening list) setting of visibility of addresses previously selected by user
	static boolean defaultOnlySelectedWhenEditing = false;
	/// default (when opening list) setting of visibility of addresses previously selected by user while editing addresses
	public String[] searchWords = new String[0];
	/// search terms the addresses are matched against
	/// sort comparators, one per table column, in column order
	Comparator[] columnComparators = { new IcoComparator(this), new ByNameComparator(this), new ByCityComparator(this),
			new ByAddressComparator(this), new ByPostalCodeComparator(this), new BySpecialtyComparator(this), new SourceNameComparator(this) };
	/**
	 * Used when the sort column's direction is 128, and with index 0 when no sort column is set.
	 * The index is the table column index, so both arrays must keep one entry per column, seven in
	 * all.
	 */
	Comparator[] reverseComparators = { new SourceNameDescComparator(this), new SourceDateComparator(this), new AddressKeyComparator(this),
			new StreetComparator(this), new CityComparator(this), new SecondaryKeyComparator(this), new TertiaryKeyComparator(this) };
	/**
	 * The connection is taken when the dialog object is built, not when open() runs the query.
	 */
	public Connection connection = Database.getConnection();
	public String columnPrefix = "ADRESA";
	/// prefix of the address column names
	public String dbName = Database.getDatabaseName();
	public int dialogWidth;
	public int dialogHeight;
	public int margin;
	public int spacing;
	public String searchKey;
	public String icoFilter;
	public String cityFilter;
	public String streetFilter;
	public String nameFilter;
	public String phoneFilter;
	public String selectedIco;
	public String selectedAddressIco;
	public String selectedName;
	public Double coordX;
	public Double coordY;

	///
	/// Constructor. Stores the parent shell and the query loading the addresses.
	public AddressLookup(org.eclipse.swt.widgets.K parent, String queryText) {
		parentShell = parent;
		this.query = queryText;
		selectedAddressIco = null;
	}

	///
	/// Synchronizes table with our 'cached' list of addresses: sorts them by the current sort column and shows
	/// those matching the search words (and, if requested, only those selected by the user).
	final void refreshList() {
		if (table != null) {
			org.eclipse.swt.widgets.P tc = table.bo();
			int direction = table.bp();
			if (tc != null) {
				// The comparator array is indexed by the column's position in the table, so a
				// column index of 7 or more would throw an exception.
				if (direction == 128) {
					Collections.sort(items, reverseComparators[table.b(tc)]);
				} else {
					Collections.sort(items, columnComparators[table.b(tc)]);
				}
			} else {
				// With no sort column, the first entry of reverseComparators is used.
				Collections.sort(items, reverseComparators[0]);
			}
			int itemCount = items.size();
			int count = 0;
			// Remembers the row that was selected before the item count is changed, so the
			// selection can be restored.
			int selectedI = table.bm();
			Address addr;
			// the sorting puts the shown addresses first, so counting stops at the first hidden one
			if (selectedAddressIco != null) {
				for (int i = 0; i < itemCount; i++) {
					addr = (Address) items.get(i);
					if (!addr.matchesKeywords(searchWords)) {
						break;
					}
					if (onlySelected && onlySelected != (addr.sortKey != 0)/* filter out non-selected addresses, if requested */) {
						break;
					}
					// selectedI becomes the position among the shown rows of the address whose
					// name equals selectedAddressIco. If there are duplicates, the last one wins.
					if (selectedAddressIco.equals(addr.name)) {
						selectedI = count;
					}
					count++;
				}
			} else {
				for (int i = 0; i < itemCount; i++) {
					addr = (Address) items.get(i);
					if (!addr.matchesKeywords(searchWords)) {
						break;
					}
					if (onlySelected && onlySelected != (addr.sortKey != 0)/* filter out non-selected addresses, if requested */) {
						break;
					}
					count++;
				}
			}
			// The table only receives a row count. Row texts are supplied on demand by the
			// listener registered for event 36, from the start of items.
			table.u(count);
			table.y();

			// A stale selection index past the new row count is not restored, so the table keeps
			// its current selection.
			if (selectedI < table.bd()/* row exists*/&& table.bd() > 0 /* if we have no rows, there is nothing to select */) {
				/*
				 * If row no. -1 is selected (which means nothing) select row 0
				 */
				if (selectedI < 0) {
					selectedI = 0;
				}
				table.m(selectedI);
				table.c(table.h(selectedI)/* select item at previous selection or row 0*/);
			}
			try {
				// The exception is swallowed so that a refresh before okButton exists leaves the
				// OK state unchanged.
				okButton.c(table.bm() >= 0);
			} catch (Exception ex) {
			} /* enable OK only for selected address*/
		}
	}

	///
	/// Builds the dialog, loads the addresses from the database into the internal list and waits until the dialog is closed
	public final int open() {
		// This local variable shadows the margin field. The layouts below use the application
		// margin, not the field.
		final int margin = cz.jalrofen.sanitka.AppContext.getMargin();
		if (parentShell == null) {
			shell = new org.eclipse.swt.widgets.K(66800);
		} else {
			shell = new org.eclipse.swt.widgets.K(parentShell, 66800);
		}
		org.eclipse.swt.e.e mgr = new org.eclipse.swt.e.e();
		mgr.f = mgr.d = mgr.e = mgr.c = 15;
		shell.a(mgr);
		String x, y, max;
		x = cz.jalrofen.lib.i.AppInfo.service.getString("SELECT_ADDRESS_SHELLX", null);
		y = cz.jalrofen.lib.i.AppInfo.service.getString("SELECT_ADDRESS_SHELLY", null);
		// A stored size is used only if both values are present. A value that is not a number
		// throws NumberFormatException out of open().
		if (x != null && y != null) {
			shell.G(Integer.parseInt(x), Integer.parseInt(y));
		} else {
			shell.G(840, 400);
		}
		// Only the exact string "1" maximizes the window.
		if ((max = cz.jalrofen.lib.i.AppInfo.service.getString("SELECT_ADDRESS_SHELLMAX", null)) != null && max.compareTo("1") == 0) {
			shell.q(true);
		}
		// center over the parent shell, if there is one
		if (parentShell != null) {
			org.eclipse.swt.d.v parentRect = parentShell.ar();
			org.eclipse.swt.d.v myRect = shell.ar();
			// Centers the dialog over the parent. For example, a parent at x 100 with width 1000
			// and a dialog 840 wide gives x = 100 + 500 - 420 = 180.
			shell.E(parentRect.a + parentRect.c / 2 - myRect.c / 2, parentRect.b + parentRect.d / 2 - myRect.d / 2);
		}
		shell.a("Vyberte " + ((selectedAddressIco != null) ? "IČP" : "adresu"));
		shell.a(new ListKeyHandler(this));
		shell.a(new DialogLifecycleListener(this));
		org.eclipse.swt.widgets.u lbl = new org.eclipse.swt.widgets.u(shell, 0);
		lbl.a("Vyhledej:");
		searchText = new org.eclipse.swt.widgets.S(shell, 2052);
		org.eclipse.swt.e.d lData = new org.eclipse.swt.e.d();
		lbl.a(lData);
		lData.c = new org.eclipse.swt.e.c(0);
		lData.e = new org.eclipse.swt.e.c(searchText,0,16777216);
		org.eclipse.swt.e.d sData = new org.eclipse.swt.e.d();
		searchText.a(sData);
		sData.c = new org.eclipse.swt.e.c(lbl,10);
		sData.d = new org.eclipse.swt.e.c(100);
		searchText.a(new SearchTextListener(this));
		table = new org.eclipse.swt.widgets.O(shell, 268503044);
		table.a(new ButtonStateListener3(this));
		table.a(36, new RowTextListener2(this));
		org.eclipse.swt.widgets.P icpColumn = new org.eclipse.swt.widgets.P(table, 16777216);
		icpColumn.a("IČP");
		icpColumn.b("číslo pracoviště");
		icpColumn.c(true);
		icpColumn.e(60);
		org.eclipse.swt.widgets.P nameColumn = new org.eclipse.swt.widgets.P(table, 16384);
		nameColumn.a("Název");
		nameColumn.b("název pracoviště");
		nameColumn.c(true);
		// The name column takes the width left over after the fixed columns and the margins.
		nameColumn.e(shell.e_().c - 370 - 2 * margin);
		org.eclipse.swt.widgets.P cityColumn = new org.eclipse.swt.widgets.P(table, 16384);
		cityColumn.a("Obec");
		cityColumn.c(true);
		cityColumn.e(100);
		org.eclipse.swt.widgets.P streetColumn = new org.eclipse.swt.widgets.P(table, 16384);
		streetColumn.a("Ulice");
		streetColumn.c(true);
		streetColumn.e(140);
		org.eclipse.swt.widgets.P postcodeColumn = new org.eclipse.swt.widgets.P(table, 16777216);
		postcodeColumn.a("PSČ");
		postcodeColumn.c(true);
		postcodeColumn.e(50);
		org.eclipse.swt.widgets.P specialtyColumn = new org.eclipse.swt.widgets.P(table, 16777216);
		specialtyColumn.a("Odbornost");
		// Specialty and phone columns are shown only when looking up by selectedAddressIco.
		// Otherwise their width is 0.
		specialtyColumn.c(selectedAddressIco != null);
		specialtyColumn.e(selectedAddressIco != null ? 60 : 0);
		org.eclipse.swt.widgets.P phoneColumn = new org.eclipse.swt.widgets.P(table, 131072);
		phoneColumn.a("Telefon");
		phoneColumn.c(selectedAddressIco != null);
		phoneColumn.e(selectedAddressIco != null ? 90 : 0);
		table.r(true);
		SortListener slistener = new SortListener(this);
		icpColumn.a(13, slistener);
		nameColumn.a(13, slistener);
		cityColumn.a(13, slistener);
		streetColumn.a(13, slistener);
		postcodeColumn.a(13, slistener);
		specialtyColumn.a(13, slistener);
		phoneColumn.a(13, slistener);
		org.eclipse.swt.e.d tData = new org.eclipse.swt.e.d();
		table.a(tData);
		tData.c = new org.eclipse.swt.e.c(0);
		tData.d = new org.eclipse.swt.e.c(100);
		tData.e = new org.eclipse.swt.e.c(searchText,10);
		tData.f = new org.eclipse.swt.e.c(100,-(margin + 15));
		newButton = new org.eclipse.swt.widgets.a_2(shell,8);
		newButton.d(selectedAddressIco != null);
		org.eclipse.swt.e.d nData = new org.eclipse.swt.e.d();
		newButton.a(nData);
		nData.c = new org.eclipse.swt.e.c(0);
		nData.a = margin + 2;
		nData.f = new org.eclipse.swt.e.c(100);
		nData.b = margin + 1;
		newButton.c("nové pracoviště");
		newButton.b(cz.jalrofen.icons.SteelIcon.getImage());
		newButton.a(new CreateWorkplaceListener(this));
		editButton = new org.eclipse.swt.widgets.a_2(shell,8);
		editButton.d(selectedAddressIco != null);
		org.eclipse.swt.e.d eData = new org.eclipse.swt.e.d();
		editButton.a(eData);
		eData.c = new org.eclipse.swt.e.c(newButton, 6);
		eData.a = margin + 2;
		eData.f = new org.eclipse.swt.e.c(100);
		eData.b = margin + 1;
		editButton.c("upravit pracoviště");
		editButton.c(false);
		// The table is still empty here, so this disables the button until the listeners enable
		// it.
		editButton.c(table.bl() > 0);
		editButton.b(cz.jalrofen.icons.OrangeGradientIcon.getImage());
		editButton.a(new EditWorkplaceListener2(this));
		deleteButton = new org.eclipse.swt.widgets.a_2(shell,8);
		deleteButton.d(selectedAddressIco != null);
		org.eclipse.swt.e.d dData = new org.eclipse.swt.e.d();
		deleteButton.a(dData);
		dData.c = new org.eclipse.swt.e.c(editButton, 6);
		dData.a = margin + 2;
		dData.f = new org.eclipse.swt.e.c(100);
		dData.b = margin + 1;
		deleteButton.c("odstranit pracoviště");
		deleteButton.c(table.bl() > 0);
		deleteButton.b(cz.jalrofen.icons.RedDotIcon.getImage());
		deleteButton.a(new DeleteWorkplaceListener2(this));
		okButton = new org.eclipse.swt.widgets.a_2(shell,8);
		okButton.a("&OK");
		okButton.c(false);
		okButton.b(cz.jalrofen.icons.GreenIcon.getImage());
		okButton.a(new LoadAddressListener(this));
		cancelButton = new org.eclipse.swt.widgets.a_2(shell,264);
		cancelButton.a("&Storno");
		cancelButton.c("zavřít okno");
		cancelButton.b(cz.jalrofen.icons.RedDotIcon.getImage());
		cancelButton.a(new RefreshListener7(this));
		org.eclipse.swt.e.d data = new org.eclipse.swt.e.d();
		okButton.a(data);
		data.d = new org.eclipse.swt.e.c(50,-10);
		data.a = 5 * margin;
		data.f = new org.eclipse.swt.e.c(100);
		data = new org.eclipse.swt.e.d();
		cancelButton.a(data);
		data.c = new org.eclipse.swt.e.c(50,10);
		data.a = 5 * margin;
		data.e = new org.eclipse.swt.e.c(okButton,0,16777216);
		// Each mode keeps its own static default, so the checkbox state carries over to the next
		// dialog of the same mode.
		onlySelected = (selectedAddressIco != null) ? defaultOnlySelectedWhenEditing : defaultOnlySelected;
		selectedOnlyCheck = new org.eclipse.swt.widgets.a_2(shell,32);
		selectedOnlyCheck.a(" vybrané");
		selectedOnlyCheck.c("zobrazovat pouze vybrané adresy?");
		selectedOnlyCheck.g(onlySelected);
		selectedOnlyCheck.a(new FlagToggleListener(this));
		data = new org.eclipse.swt.e.d();
		selectedOnlyCheck.a(data);
		data.d = new org.eclipse.swt.e.c(95);
		data.e = new org.eclipse.swt.e.c(okButton,0,16777216);
		try {
			cz.jalrofen.lib.AppSupport.enableShading();
			ResultSet rs; // address records returned by the query
			Statement ac = connection.createStatement();
			rs = ac.executeQuery(query);
			Address addr;
			String adrLine;
			while (rs.next()) {
				// Without a street, the line is built from the municipality part column and the
				// descriptive number instead. For example, "Main 12" with orientation "3" gives
				// "Main 12/3".
				adrLine = (rs.getString(columnPrefix + "_ULICE") + " " + rs.getString(columnPrefix + "_POPISNE")).trim();
				// These length() calls throw on SQL NULL. The outer catch then stops loading, and
				// every row read so far is kept.
				if (rs.getString(columnPrefix + "_ULICE").length() == 0) {
					adrLine = (rs.getString(columnPrefix + "_COBCE") + " " + rs.getString(columnPrefix + "_POPISNE")).trim();
				}
				if (rs.getString(columnPrefix + "_ORIENTACNI").length() > 0) {
					// The orientation number is joined with "/" when a descriptive number exists,
					// otherwise with a space.
					adrLine += ((rs.getString(columnPrefix + "_POPISNE").length() > 0) ? "/" + rs.getString(columnPrefix + "_ORIENTACNI") : " " + rs.getString(columnPrefix + "_ORIENTACNI")).trim();
				}
				int userAddress = 0;
				// The VYBRANE_USER column is optional. If it is missing or unreadable, the address
				// counts as not selected (0).
				try {
					userAddress = (rs.getString("VYBRANE_USER") != null) ? rs.getInt(Database.columnName("VYBRANE_USER")) : 0;
				} catch (Exception ex) {
				}
				addr = new Address(rs.getInt(columnPrefix + "_ID"), rs.getInt("TYP"), rs.getString(Database.columnName("ICZ")), rs.getString("JMENO"), rs.getString(columnPrefix + "_OBEC"), adrLine, rs.getString(columnPrefix + "_PSC"),
						rs.getString(Database.columnName("ODBORNOST")), rs.getString(Database.columnName("PHONE")), (rs.getString(columnPrefix + "_ID") != null) ? rs.getInt(Database.columnName(columnPrefix + "_ID")) : 0,
						(rs.getString(columnPrefix + "_X") != null) ? rs.getDouble(Database.columnName(columnPrefix + "_X")) : null, (rs.getString(columnPrefix + "_Y") != null) ? rs.getDouble(Database.columnName(columnPrefix + "_Y")) : null,
						userAddress);
				// rowId is -1 when the query has no ID column.
				try {
					addr.rowId = rs.getInt("ID");
				} catch (Exception ex) {
					addr.rowId = -1;
				}
				items.add(addr);
			}
			// On any earlier exception the result set and statement are not closed here. The
			// shading is always turned off by the finally block.
			rs.close();
			ac.close();
		} catch (Exception ex) {
		} finally {
			cz.jalrofen.lib.AppSupport.disableShading();
		}
		// Must run after loading so that the sorting and the row count reflect the loaded items.
		refreshList();
		shell.b(cz.jalrofen.icons.XpmIconThirteen.getImage());
		for (int i = 0; i < table.B(); i++) {
			try {
				String width;
				// Stored widths for columns 5 and 6 apply only in the lookup mode where those
				// columns are shown. Invalid or non-positive values keep the default.
				if (selectedAddressIco != null || i < 5) {
					if ((width = cz.jalrofen.lib.i.AppInfo.service.getString("SELECT_ADDRESS_COLUMN" + i,null)) != null && Integer.parseInt(width) > 0) {
						table.l_(i).e(Integer.parseInt(width));
					}
				}
			} catch (Exception ex) {/* keep the default width of this column*/
			}
		}
		shell.bl();
		// Modal loop that dispatches events until the shell is disposed. Exceptions from
		// dispatching are ignored so that the loop keeps running.
		while (!shell.bA()) {
			boolean disposed = true;
			org.eclipse.swt.widgets.m display = org.eclipse.swt.widgets.m.s();
			try {
				disposed = display.G();
			} catch (Exception ex) {
			}
			if (!disposed) {
				try {
					display.K();
				} catch (Exception ex) {
				}
			}
		}
		shell.h();
		return result;
	}
}
