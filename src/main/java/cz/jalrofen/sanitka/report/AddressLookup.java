/*
 * Lets the user pick an address from rows returned by a caller-given SQL query, filtered by search
 * words and sorted by column. open() builds the shell, columns, buttons and listeners, reads every
 * row into items as Address objects, calls refreshList and runs the event loop until the shell is
 * disposed, then returns result. refreshList sorts items by the comparator for the table's sort
 * column and shows the leading run that matches searchWords and, while onlySelected is on, has a
 * non-zero sortKey. The listener classes share the package-visible fields; window size, maximized
 * state and column widths persist in AppInfo.service settings.
 */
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
	 * Returned by open(); it starts at 0 and this class itself never assigns it.
	 */
	int result = 0;
	private org.eclipse.swt.widgets.Shell parentShell = null;
	/// parent shell
	org.eclipse.swt.widgets.Shell shell = null;
	/// address lookup shell
	org.eclipse.swt.widgets.Button okButton;
	/// Handle to OK action button
	private org.eclipse.swt.widgets.Button cancelButton;
	/// Handle to Cancel action button
	org.eclipse.swt.widgets.Button editButton;
	/// Handle to Edit action button
	org.eclipse.swt.widgets.Button deleteButton;
	/// Handle to Delete action button
	private org.eclipse.swt.widgets.Button newButton;
	/// Handle to New action button
	private String query;
	/// DB query of addresses
	private org.eclipse.swt.widgets.Text searchText;
	/// handle to search field
	org.eclipse.swt.widgets.Table table;
	/// address list table
	ArrayList items = new ArrayList();
	/// loaded addresses
	org.eclipse.swt.widgets.Button selectedOnlyCheck;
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
	 * Chosen instead of columnComparators when the table's sort direction is 128, and indexed the
	 * same way by column; entry 0 also orders the list when no sort column is set.
	 */
	Comparator[] reverseComparators = { new SourceNameDescComparator(this), new SourceDateComparator(this), new AddressKeyComparator(this),
			new StreetComparator(this), new CityComparator(this), new SecondaryKeyComparator(this), new TertiaryKeyComparator(this) };
	/**
	 * Both are fetched from Database when an AddressLookup is created; open() runs query over this
	 * connection and closes only its own statement and result set.
	 */
	public Connection connection = Database.getConnection();
	/**
	 * Joined with suffixes such as _ULICE, _OBEC, _PSC, _X and _Y to name the columns open()
	 * reads, e.g. ADRESA_ULICE.
	 */
	public String columnPrefix = "ADRESA";
	/// prefix of the address column names
	public String dbName = Database.addressTable();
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
	/**
	 * When non-null, open() shows the IČP title, the specialty and phone columns and the new, edit
	 * and delete buttons, and refreshList selects the visible address whose name equals it; it is
	 * read while open() builds the widgets, so it has to be set before then.
	 */
	public String selectedAddressIco;
	public String selectedName;
	public Double coordX;
	public Double coordY;

	///
	/// Constructor. Stores the parent shell and the query loading the addresses.
	public AddressLookup(org.eclipse.swt.widgets.Shell parent, String queryText) {
		parentShell = parent;
		this.query = queryText;
		selectedAddressIco = null;
	}

	///
	/// Synchronizes table with our 'cached' list of addresses: sorts them by the current sort column and shows
	/// those matching the search words (and, if requested, only those selected by the user).
	final void refreshList() {
		// Before open() has created the table, this method does nothing.
		if (table != null) {
			org.eclipse.swt.widgets.TableColumn tc = table.getSortColumn();
			int direction = table.getSortDirection();
			if (tc != null) {
				// Sort direction 128 picks reverseComparators and any other direction picks
				// columnComparators; table.indexOf(tc) is the index, so both arrays need one
				// comparator per column in column order, seven each.
				if (direction == 128) {
					Collections.sort(items, reverseComparators[table.indexOf(tc)]);
				} else {
					Collections.sort(items, columnComparators[table.indexOf(tc)]);
				}
			} else {
				// With no sort column set, as on the first call from open(), reverseComparators[0]
				// gives the order.
				Collections.sort(items, reverseComparators[0]);
			}
			int itemCount = items.size();
			int count = 0;
			int selectedI = table.getSelectionIndex();
			Address addr;
			// the sorting puts the shown addresses first, so counting stops at the first hidden one
			if (selectedAddressIco != null) {
				// Besides counting, this finds the position among visible rows of the last address
				// whose name equals selectedAddressIco; e.g. with visible X, Y, Z and a match on
				// Y, selectedI becomes 1.
				for (int i = 0; i < itemCount; i++) {
					addr = (Address) items.get(i);
					if (!addr.matchesKeywords(searchWords)) {
						break;
					}
					// While onlySelected is on, this is true exactly for sortKey 0; such addresses
					// sort after the selected ones, so the run of visible rows ends here.
					if (onlySelected && onlySelected != (addr.sortKey != 0)/* filter out non-selected addresses, if requested */) {
						break;
					}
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
			// Only the first count items become rows; clearAll makes the table request each row's
			// text again, since sorting may have moved items.
			table.setItemCount(count);
			table.clearAll();

			// Example: 5 rows with a previous index of 7 selects nothing, while index -1 with any
			// rows selects row 0.
			if (selectedI < table.getItemCount()/* row exists*/&& table.getItemCount() > 0 /* if we have no rows, there is nothing to select */) {
				/*
				 * If row no. -1 is selected (which means nothing) select row 0
				 */
				if (selectedI < 0) {
					selectedI = 0;
				}
				table.select(selectedI);
				table.showItem(table.getItem(selectedI)/* select item at previous selection or row 0*/);
			}
			try {
				// OK is enabled only while a row is selected; an exception from this call is
				// ignored so the refresh still ends normally.
				okButton.setEnabled(table.getSelectionIndex() >= 0);
			} catch (Exception ex) {
			} /* enable OK only for selected address*/
		}
	}

	///
	/// Builds the dialog, loads the addresses from the database into the internal list and waits until the dialog is closed
	public final int open() {
		// This local margin is the application row height and hides the margin field; it sizes the
		// small buttons, the OK and Storno widths and the gap under the table.
		final int margin = cz.jalrofen.sanitka.AppContext.getRowHeight();
		if (parentShell == null) {
			shell = new org.eclipse.swt.widgets.Shell(66800);
		} else {
			shell = new org.eclipse.swt.widgets.Shell(parentShell, 66800);
		}
		org.eclipse.swt.layout.FormLayout mgr = new org.eclipse.swt.layout.FormLayout();
		mgr.marginBottom = mgr.marginTop = mgr.marginRight = mgr.marginLeft = 15;
		shell.setLayout(mgr);
		String x, y, max;
		// Saved size as written by DialogLifecycleListener; both values must be present, otherwise
		// the default 840 × 400 is used.
		x = cz.jalrofen.lib.i.AppInfo.service.getString("SELECT_ADDRESS_SHELLX", null);
		y = cz.jalrofen.lib.i.AppInfo.service.getString("SELECT_ADDRESS_SHELLY", null);
		if (x != null && y != null) {
			shell.setSize(Integer.parseInt(x), Integer.parseInt(y));
		} else {
			shell.setSize(840, 400);
		}
		// Only a stored value of exactly "1" maximizes the shell.
		if ((max = cz.jalrofen.lib.i.AppInfo.service.getString("SELECT_ADDRESS_SHELLMAX", null)) != null && max.compareTo("1") == 0) {
			shell.setMaximized(true);
		}
		// center over the parent shell, if there is one
		if (parentShell != null) {
			org.eclipse.swt.graphics.Rectangle parentRect = parentShell.getBounds();
			org.eclipse.swt.graphics.Rectangle myRect = shell.getBounds();
			// Centers over the parent; e.g. a parent at x 100 with width 1000 and a dialog 840
			// wide gives x = 100 + 500 − 420 = 180.
			shell.setLocation(parentRect.x + parentRect.width / 2 - myRect.width / 2, parentRect.y + parentRect.height / 2 - myRect.height / 2);
		}
		shell.setText("Vyberte " + ((selectedAddressIco != null) ? "IČP" : "adresu"));
		shell.addTraverseListener(new ListKeyHandler(this));
		shell.addShellListener(new DialogLifecycleListener(this));
		org.eclipse.swt.widgets.Label lbl = new org.eclipse.swt.widgets.Label(shell, 0);
		lbl.setText("Vyhledej:");
		searchText = new org.eclipse.swt.widgets.Text(shell, 2052);
		org.eclipse.swt.layout.FormData lData = new org.eclipse.swt.layout.FormData();
		lbl.setLayoutData(lData);
		lData.left = new org.eclipse.swt.layout.FormAttachment(0);
		lData.top = new org.eclipse.swt.layout.FormAttachment(searchText,0,16777216);
		org.eclipse.swt.layout.FormData sData = new org.eclipse.swt.layout.FormData();
		searchText.setLayoutData(sData);
		sData.left = new org.eclipse.swt.layout.FormAttachment(lbl,10);
		sData.right = new org.eclipse.swt.layout.FormAttachment(100);
		searchText.addModifyListener(new SearchTextListener(this));
		table = new org.eclipse.swt.widgets.Table(shell, 268503044);
		table.addSelectionListener(new AddressLookupButtonStateListener(this));
		// Rows are filled on demand through SWT.SetData by AddressLookupRowTextListener, which is
		// why refreshList only sets the item count and clears the rows.
		table.addListener(org.eclipse.swt.SWT.SetData, new AddressLookupRowTextListener(this));
		org.eclipse.swt.widgets.TableColumn icpColumn = new org.eclipse.swt.widgets.TableColumn(table, 16777216);
		icpColumn.setText("IČP");
		icpColumn.setToolTipText("číslo pracoviště");
		icpColumn.setResizable(true);
		icpColumn.setWidth(60);
		org.eclipse.swt.widgets.TableColumn nameColumn = new org.eclipse.swt.widgets.TableColumn(table, 16384);
		nameColumn.setText("Název");
		nameColumn.setToolTipText("název pracoviště");
		nameColumn.setResizable(true);
		// Name width follows the shell width: e.g. a client area 810 wide with margin 20 gives 810
		// − 370 − 40 = 400 pixels.
		nameColumn.setWidth(shell.getClientArea().width - 370 - 2 * margin);
		org.eclipse.swt.widgets.TableColumn cityColumn = new org.eclipse.swt.widgets.TableColumn(table, 16384);
		cityColumn.setText("Obec");
		cityColumn.setResizable(true);
		cityColumn.setWidth(100);
		org.eclipse.swt.widgets.TableColumn streetColumn = new org.eclipse.swt.widgets.TableColumn(table, 16384);
		streetColumn.setText("Ulice");
		streetColumn.setResizable(true);
		streetColumn.setWidth(140);
		org.eclipse.swt.widgets.TableColumn postcodeColumn = new org.eclipse.swt.widgets.TableColumn(table, 16777216);
		postcodeColumn.setText("PSČ");
		postcodeColumn.setResizable(true);
		postcodeColumn.setWidth(50);
		org.eclipse.swt.widgets.TableColumn specialtyColumn = new org.eclipse.swt.widgets.TableColumn(table, 16777216);
		specialtyColumn.setText("Odbornost");
		// In plain address mode the specialty and phone columns get width 0 and cannot be resized,
		// which keeps them out of sight.
		specialtyColumn.setResizable(selectedAddressIco != null);
		specialtyColumn.setWidth(selectedAddressIco != null ? 60 : 0);
		org.eclipse.swt.widgets.TableColumn phoneColumn = new org.eclipse.swt.widgets.TableColumn(table, 131072);
		phoneColumn.setText("Telefon");
		phoneColumn.setResizable(selectedAddressIco != null);
		phoneColumn.setWidth(selectedAddressIco != null ? 90 : 0);
		table.setHeaderVisible(true);
		// One SortListener serves all seven column headers.
		SortListener slistener = new SortListener(this);
		icpColumn.addListener(org.eclipse.swt.SWT.Selection, slistener);
		nameColumn.addListener(org.eclipse.swt.SWT.Selection, slistener);
		cityColumn.addListener(org.eclipse.swt.SWT.Selection, slistener);
		streetColumn.addListener(org.eclipse.swt.SWT.Selection, slistener);
		postcodeColumn.addListener(org.eclipse.swt.SWT.Selection, slistener);
		specialtyColumn.addListener(org.eclipse.swt.SWT.Selection, slistener);
		phoneColumn.addListener(org.eclipse.swt.SWT.Selection, slistener);
		org.eclipse.swt.layout.FormData tData = new org.eclipse.swt.layout.FormData();
		table.setLayoutData(tData);
		tData.left = new org.eclipse.swt.layout.FormAttachment(0);
		tData.right = new org.eclipse.swt.layout.FormAttachment(100);
		tData.top = new org.eclipse.swt.layout.FormAttachment(searchText,10);
		// The table stops margin + 15 pixels above the bottom edge, leaving a strip for the button
		// row.
		tData.bottom = new org.eclipse.swt.layout.FormAttachment(100,-(margin + 15));
		newButton = new org.eclipse.swt.widgets.Button(shell,8);
		// New, edit and delete are created in every mode but are visible only when
		// selectedAddressIco is set.
		newButton.setVisible(selectedAddressIco != null);
		org.eclipse.swt.layout.FormData nData = new org.eclipse.swt.layout.FormData();
		newButton.setLayoutData(nData);
		nData.left = new org.eclipse.swt.layout.FormAttachment(0);
		nData.width = margin + 2;
		nData.bottom = new org.eclipse.swt.layout.FormAttachment(100);
		nData.height = margin + 1;
		newButton.setToolTipText("nové pracoviště");
		newButton.setImage(cz.jalrofen.icons.SteelIcon.getImage());
		newButton.addSelectionListener(new CreateWorkplaceListener(this));
		editButton = new org.eclipse.swt.widgets.Button(shell,8);
		editButton.setVisible(selectedAddressIco != null);
		org.eclipse.swt.layout.FormData eData = new org.eclipse.swt.layout.FormData();
		editButton.setLayoutData(eData);
		eData.left = new org.eclipse.swt.layout.FormAttachment(newButton, 6);
		eData.width = margin + 2;
		eData.bottom = new org.eclipse.swt.layout.FormAttachment(100);
		eData.height = margin + 1;
		editButton.setToolTipText("upravit pracoviště");
		editButton.setEnabled(false);
		// The table has no rows yet, so this keeps Edit disabled just like the line before; the
		// same holds for Delete below.
		editButton.setEnabled(table.getSelectionCount() > 0);
		editButton.setImage(cz.jalrofen.icons.OrangeGradientIcon.getImage());
		editButton.addSelectionListener(new AddressLookupEditListener(this));
		deleteButton = new org.eclipse.swt.widgets.Button(shell,8);
		deleteButton.setVisible(selectedAddressIco != null);
		org.eclipse.swt.layout.FormData dData = new org.eclipse.swt.layout.FormData();
		deleteButton.setLayoutData(dData);
		dData.left = new org.eclipse.swt.layout.FormAttachment(editButton, 6);
		dData.width = margin + 2;
		dData.bottom = new org.eclipse.swt.layout.FormAttachment(100);
		dData.height = margin + 1;
		deleteButton.setToolTipText("odstranit pracoviště");
		deleteButton.setEnabled(table.getSelectionCount() > 0);
		deleteButton.setImage(cz.jalrofen.icons.RedDotIcon.getImage());
		deleteButton.addSelectionListener(new AddressLookupDeleteListener(this));
		okButton = new org.eclipse.swt.widgets.Button(shell,8);
		okButton.setText("&OK");
		// OK starts disabled; refreshList enables it once a row is selected.
		okButton.setEnabled(false);
		okButton.setImage(cz.jalrofen.icons.GreenIcon.getImage());
		okButton.addSelectionListener(new LoadAddressListener(this));
		cancelButton = new org.eclipse.swt.widgets.Button(shell,264);
		cancelButton.setText("&Storno");
		cancelButton.setToolTipText("zavřít okno");
		cancelButton.setImage(cz.jalrofen.icons.RedDotIcon.getImage());
		cancelButton.addSelectionListener(new AddressLookupCancelListener(this));
		org.eclipse.swt.layout.FormData data = new org.eclipse.swt.layout.FormData();
		okButton.setLayoutData(data);
		// OK ends 10 pixels left of the horizontal centre and Storno starts 10 pixels right of it,
		// both 5 × margin wide.
		data.right = new org.eclipse.swt.layout.FormAttachment(50,-10);
		data.width = 5 * margin;
		data.bottom = new org.eclipse.swt.layout.FormAttachment(100);
		data = new org.eclipse.swt.layout.FormData();
		cancelButton.setLayoutData(data);
		data.left = new org.eclipse.swt.layout.FormAttachment(50,10);
		data.width = 5 * margin;
		data.top = new org.eclipse.swt.layout.FormAttachment(okButton,0,16777216);
		// The initial filter comes from one of two static defaults depending on the mode; being
		// static, they are shared by every AddressLookup in the program.
		onlySelected = (selectedAddressIco != null) ? defaultOnlySelectedWhenEditing : defaultOnlySelected;
		selectedOnlyCheck = new org.eclipse.swt.widgets.Button(shell,32);
		selectedOnlyCheck.setText(" vybrané");
		selectedOnlyCheck.setToolTipText("zobrazovat pouze vybrané adresy?");
		selectedOnlyCheck.setSelection(onlySelected);
		selectedOnlyCheck.addSelectionListener(new FlagToggleListener(this));
		data = new org.eclipse.swt.layout.FormData();
		selectedOnlyCheck.setLayoutData(data);
		data.right = new org.eclipse.swt.layout.FormAttachment(95);
		data.top = new org.eclipse.swt.layout.FormAttachment(okButton,0,16777216);
		try {
			// Shading is switched on for the load; the finally block turns it off again even when
			// the query fails.
			cz.jalrofen.lib.AppSupport.enableShading();
			ResultSet rs; // address records returned by the query
			Statement statement = connection.createStatement();
			rs = statement.executeQuery(query);
			Address addr;
			String adrLine;
			while (rs.next()) {
				// _ULICE and _POPISNE are joined by a space and trimmed; e.g. "Nová" and "12" give
				// "Nová 12".
				adrLine = (rs.getString(columnPrefix + "_ULICE") + " " + rs.getString(columnPrefix + "_POPISNE")).trim();
				// A SQL NULL street or orientation number counts as empty. Any other exception goes
				// to the outer catch, which stops loading and keeps every row read so far.
				if (rs.getString(columnPrefix + "_ULICE") == null || rs.getString(columnPrefix + "_ULICE").length() == 0) {
					// With an empty or NULL _ULICE, _COBCE takes its place in front of _POPISNE.
					adrLine = (rs.getString(columnPrefix + "_COBCE") + " " + rs.getString(columnPrefix + "_POPISNE")).trim();
				}
				if (rs.getString(columnPrefix + "_ORIENTACNI") != null && rs.getString(columnPrefix + "_ORIENTACNI").length() > 0) {
					// A non-empty _ORIENTACNI is joined with "/" when _POPISNE is non-empty; e.g.
					// "Nová 12" and "3" give "Nová 12/3".
					adrLine += ((rs.getString(columnPrefix + "_POPISNE").length() > 0) ? "/" + rs.getString(columnPrefix + "_ORIENTACNI") : " " + rs.getString(columnPrefix + "_ORIENTACNI")).trim();
				}
				int userAddress = 0;
				try {
					// VYBRANE_USER goes through Database.mapIczColumn; a NULL value or any read
					// error leaves userAddress at 0.
					userAddress = (rs.getString("VYBRANE_USER") != null) ? rs.getInt(Database.mapIczColumn("VYBRANE_USER")) : 0;
				} catch (Exception ex) {
				}
				// _X and _Y become null rather than 0 when their column is NULL, while a NULL _ID
				// passes 0.
				addr = new Address(rs.getInt(columnPrefix + "_ID"), rs.getInt("TYP"), rs.getString(Database.mapIczColumn("ICZ")), rs.getString("JMENO"), rs.getString(columnPrefix + "_OBEC"), adrLine, rs.getString(columnPrefix + "_PSC"),
						rs.getString(Database.mapIczColumn("ODBORNOST")), rs.getString(Database.mapIczColumn("PHONE")), (rs.getString(columnPrefix + "_ID") != null) ? rs.getInt(Database.mapIczColumn(columnPrefix + "_ID")) : 0,
						(rs.getString(columnPrefix + "_X") != null) ? rs.getDouble(Database.mapIczColumn(columnPrefix + "_X")) : null, (rs.getString(columnPrefix + "_Y") != null) ? rs.getDouble(Database.mapIczColumn(columnPrefix + "_Y")) : null,
						userAddress);
				try {
					// rowId is -1 when the query has no readable ID column, since getInt then
					// throws.
					addr.rowId = rs.getInt("ID");
				} catch (Exception ex) {
					addr.rowId = -1;
				}
				items.add(addr);
			}
			rs.close();
			statement.close();
		} catch (Exception ex) {
		} finally {
			cz.jalrofen.lib.AppSupport.disableShading();
		}
		// Sorts the freshly loaded items and sizes the table before it is shown.
		refreshList();
		shell.setImage(cz.jalrofen.icons.XpmIconThirteen.getImage());
		// Restores saved widths for the same columns DialogLifecycleListener saves: the first five
		// always, specialty and phone only in IČP mode, so those two stay at width 0 otherwise;
		// missing, non-positive or unparsable values keep the default.
		for (int i = 0; i < table.getColumnCount(); i++) {
			try {
				String width;
				if (selectedAddressIco != null || i < 5) {
					if ((width = cz.jalrofen.lib.i.AppInfo.service.getString("SELECT_ADDRESS_COLUMN" + i,null)) != null && Integer.parseInt(width) > 0) {
						table.getColumn(i).setWidth(Integer.parseInt(width));
					}
				}
			} catch (Exception ex) {/* keep the default width of this column*/
			}
		}
		shell.open();
		// The event loop runs here, so open() returns only after the shell is disposed.
		while (!shell.isDisposed()) {
			boolean disposed = true;
			org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
			try {
				// readAndDispatch returns false when no event was waiting, and the thread then
				// sleeps until one arrives; if dispatch throws, disposed stays true and the loop
				// retries without sleeping.
				disposed = display.readAndDispatch();
			} catch (Exception ex) {
			}
			if (!disposed) {
				try {
					display.sleep();
				} catch (Exception ex) {
				}
			}
		}
		shell.dispose();
		return result;
	}
}
