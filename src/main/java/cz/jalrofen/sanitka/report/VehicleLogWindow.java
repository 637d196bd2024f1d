/*
 * Edits STAZKA rows in a modal window that open() builds and then keeps running in its own event
 * loop until the shell is disposed. When no shift is passed, open() first inserts a new row.
 * showShift then loads the shift's columns into the fields and its linked transports into a
 * virtual table. updateTransportCounts, updateFuelTotals and updateConsumption derive the km
 * split, distance and fuel figures according to the chosen mode. The modified flag tells save()
 * whether to write; the close event, moveToNext and moveToPrevious call save() before anything
 * else. The shift list and its table are shared with the main window.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.ListingRecord;
import cz.jalrofen.sanitka.Mission;
import cz.jalrofen.sanitka.ServiceRecord;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * The vehicle trip log (STAZKA): one shift at a time with its days, vehicle, driver, odometer,
 * fuel and the km split that the reports read (CELKEM_*), and the transports linked to it
 * (TRANSPORT.STAZKA). PageUp/PageDown step through the shifts of the main list; stepping past the
 * last one creates a new shift. Changes are saved when leaving a shift and when the window closes.
 */
public final class VehicleLogWindow implements Listener {

	/** the shifts of the main window's list, in its order (the list behind AppContext.stazkaTable) */
	static final ArrayList shifts = AppContext.serviceRecords;

	/**
	 * Owner of the modal shell; open() creates the shell as its child.
	 */
	private Shell parentShell;
	Shell shell;
	Table transportTable;
	/**
	 * The main window's virtual table over shifts; setItemCount and clear make it fetch rows again
	 * after a shift is added or saved.
	 */
	Table shiftTable = AppContext.stazkaTable;
	Button openButton;
	/**
	 * Set to transportTable in open(); VehicleLogKeyNavigationListener returns early for this
	 * control, so Return inside the table is not turned into a move to the next field.
	 */
	Control excludedControl;
	Combo fromDayCombo, toDayCombo, plateCombo, driverCombo;
	Text odometerStartText, odometerEndText;
	Text fuelStartText, fuelAddedText, fuelConsumedText, fuelEndText;
	// km split of the shift: CELKEM_TRANSPORTY, CELKEM_PRAZDNE, CELKEM_LSPP, CELKEM_ZS, CELKEM_JINE, CELKEM_REPATRIACE
	Text transportCountText, emptyCountText, lsppText, zsText, otherText, repatriationText;
	private Label distanceLabel, consumptionLabel;
	private Button[] modeButtons = new Button[3];
	private MenuItem[] modeItems = new MenuItem[3];

	/**
	 * Mission objects of the current shift in table order; a row index of transportTable is an
	 * index into this list.
	 */
	ArrayList transports = new ArrayList();
	ServiceRecord currentShift;
	/**
	 * OID of currentShift: the key of the STAZKA update and the STAZKA value the transports are
	 * selected by.
	 */
	int shiftId;
	boolean isLastShift;
	/**
	 * month is zero-based as in Calendar; every SQL statement writes month + 1 for OBDOBI_MESIC.
	 */
	int year = AppContext.year, month = AppContext.month;
	/**
	 * Day of month of STAZKA_OD for the shown shift, used to select fromDayCombo.
	 */
	int firstDay;
	/**
	 * Plate and driver key as loaded from the row, trimmed, or "" for null.
	 */
	String plateValue = "", driverValue = "";
	/**
	 * 0 means nothing to write, so save() returns at once; setCellText and a newly created shift
	 * set it to 1, and it is reset to 0 after a load and after a successful save.
	 */
	int modified = 0;
	/**
	 * True only while showShift fills the fields, so that updateTransportCounts does not compute
	 * from a half-loaded shift.
	 */
	boolean initializing = false;
	boolean autoFuelCalc = true;
	/** 1 = km of transports, LSPP, ZS and other rides summed from the rides; 2 = transports km is what the odometer leaves; 3 = all typed in */
	private int mode;

	/**
	 * Integer format for odometer values; number() also parses the km fields with it.
	 */
	final DecimalFormat numberFormat = new DecimalFormat("0");
	// fuel fields are read back with Double.parseDouble, so the decimal point is a dot
	final DecimalFormat decimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.ENGLISH));
	final SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
	final SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");

	/**
	 * shift may be null; open() then creates a new STAZKA row for the period.
	 */
	public VehicleLogWindow(Shell parent, ServiceRecord shift) {
		this.parentShell = parent;
		this.currentShift = shift;
	}

	/**
	 * Returns only after the shell is disposed, because it runs the event loop itself.
	 */
	public final void open() throws Exception {
		// The new row is inserted before the window is built, so showShift can find it by index in
		// shifts.
		if (currentShift == null) {
			currentShift = createShift();
			modified = 1;
		}
		// APPLICATION_MODAL blocks the other windows while a shift is edited.
		shell = new Shell(parentShell, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MAX | SWT.APPLICATION_MODAL);
		shell.setImage(SteelIcon.getImage());
		shell.setLayout(new GridLayout(1, false));
		// The shell's Close event reaches handleEvent below, which saves the shift.
		shell.addListener(SWT.Close, this);
		// Handles Return traversal for the whole shell, including the field-to-field jumps.
		shell.addTraverseListener(new VehicleLogKeyNavigationListener(this));
		buildMenu();

		Composite fields = new Composite(shell, 0);
		fields.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		fields.setLayout(new GridLayout(8, false));
		label(fields, "SPZ:");
		plateCombo = new Combo(fields, SWT.DROP_DOWN);
		// Offered plates are the labels of AppContext.vehicles; any other plate can still be
		// typed.
		for (int i = 0; i < AppContext.vehicles.size(); i++) plateCombo.add(((ListingRecord) AppContext.vehicles.get(i)).label);
		label(fields, "Řidič:");
		driverCombo = new Combo(fields, SWT.DROP_DOWN);
		// The TreeMap copy sorts drivers by key; each item is "key name", and save() reads the key
		// back as the text before the first space.
		Iterator drivers = new TreeMap(AppContext.driverNames).entrySet().iterator();
		while (drivers.hasNext()) {
			Map.Entry driver = (Map.Entry) drivers.next();
			driverCombo.add(driver.getKey() + " " + driver.getValue());
		}
		driverCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		label(fields, "Od dne:");
		fromDayCombo = new Combo(fields, SWT.READ_ONLY);
		label(fields, "Do dne:");
		toDayCombo = new Combo(fields, SWT.READ_ONLY);
		// Number of days in the period month; combo index i stands for day i + 1.
		int days = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= days; day++) {
			fromDayCombo.add(String.valueOf(day));
			toDayCombo.add(String.valueOf(day));
		}

		odometerStartText = field(fields, "Tachometr začátek:");
		odometerEndText = field(fields, "Tachometr konec:");
		distanceLabel = new Label(fields, 0);
		distanceLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		fuelStartText = field(fields, "PHM začátek (l):");
		fuelAddedText = field(fields, "Čerpáno (l):");
		fuelEndText = field(fields, "PHM konec (l):");
		fuelConsumedText = field(fields, "Spotřeba (l):");
		consumptionLabel = new Label(fields, 0);
		consumptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 8, 1));
		transportCountText = field(fields, "Km transporty:");
		emptyCountText = field(fields, "Km prázdné:");
		lsppText = field(fields, "Km LSPP:");
		zsText = field(fields, "Km ZS:");
		otherText = field(fields, "Km jiné:");
		repatriationText = field(fields, "Km repatriace:");
		Button recalcButton = new Button(fields, SWT.PUSH);
		recalcButton.setText("Přepočítat km");
		recalcButton.addSelectionListener(new FocusHandler(this));
		String[] modeNames = {"km podle jízd", "km transportů dopočítat", "km ručně"};
		// each button and menu item switches alone; switchMode shows the choice on all of them
		Composite modes = new Composite(fields, SWT.NO_RADIO_GROUP);
		modes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 8, 1));
		modes.setLayout(new GridLayout(3, false));
		for (int i = 0; i < 3; i++) {
			modeButtons[i] = new Button(modes, SWT.RADIO);
			modeButtons[i].setText(modeNames[i]);
			// The mode number 1 to 3 is stored as text on each radio button.
			modeButtons[i].setData(String.valueOf(i + 1));
			modeButtons[i].addSelectionListener(new ModeFromTextListener(this));
		}

		// VIRTUAL: rows are filled on demand by the SetData handler from transports, so only the
		// item count has to be set.
		transportTable = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
		transportTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		transportTable.setHeaderVisible(true);
		transportTable.setLinesVisible(true);
		String[] columns = {"", "Doklad", "Typ", "Datum", "Odjezd", "Příjezd", "Odkud", "Kam", "Km", "Poznámka"};
		int[] widths = {4, 7, 5, 9, 6, 6, 20, 20, 6, 25};
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = new TableColumn(transportTable, 0);
			column.setText(columns[i]);
			// Widths are given in character units so the columns scale with the font.
			column.setWidth(widths[i] * AppContext.charUnit());
		}
		transportTable.addListener(SWT.SetData, new TableRowFillHandler(this));
		TableEditor editor = new TableEditor(transportTable);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		transportTable.addListener(SWT.MouseDown, new TableCellEditHandler(this, editor));
		transportTable.addSelectionListener(new VisibilityHandler(this));
		// Return inside the transport table keeps its normal behaviour (see
		// VehicleLogKeyNavigationListener).
		excludedControl = transportTable;

		Composite buttons = new Composite(shell, 0);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		buttons.setLayout(new GridLayout(4, true));
		Button previousButton = button(buttons, "<< &Předchozí");
		previousButton.addSelectionListener(new SaveActionListener(this));
		Button nextButton = button(buttons, "&Další >>");
		nextButton.addSelectionListener(new CreateStazkaListener(this));
		openButton = button(buttons, "&Otevřít doklad");
		openButton.addSelectionListener(new RemoveSelectedListener(this));
		Button closeButton = button(buttons, "&Zavřít");
		closeButton.addSelectionListener(new OpenDialogListener(this));

		fromDayCombo.addModifyListener(new TransportDateShiftListener(this));
		toDayCombo.addModifyListener(new RouteIndexSwapListener(this));
		plateCombo.addModifyListener(new RecalcAndPlateChangeListener(this));
		driverCombo.addModifyListener(new DriverChangeListener(this));
		odometerStartText.addModifyListener(new ResetFormListener(this));
		odometerEndText.addModifyListener(new ResetGridListener(this));
		fuelStartText.addModifyListener(new BalanceRecalcAltHandler(this));
		fuelAddedText.addModifyListener(new BalanceRecalcAltHandler(this));
		fuelConsumedText.addModifyListener(new BalanceRecalcAltHandler(this));
		fuelEndText.addModifyListener(new BalanceRecalcHandler(this));
		transportCountText.addModifyListener(new RouteFlagResetListener(this));
		emptyCountText.addModifyListener(new ResetPanelListener(this));
		lsppText.addModifyListener(new ResetRefreshListener(this));
		zsText.addModifyListener(new ResetTableListener(this));
		otherText.addModifyListener(new ResetViewListener(this));
		repatriationText.addModifyListener(new ResetViewListener(this));
		Control[] keyed = {fromDayCombo, toDayCombo, plateCombo, driverCombo, odometerStartText, odometerEndText, fuelStartText,
				fuelAddedText, fuelEndText, fuelConsumedText, transportCountText, emptyCountText, lsppText, zsText, otherText,
				repatriationText, transportTable};
		// The same shortcut listener is attached to each field and to the table, so the keys work
		// wherever the focus is.
		for (int i = 0; i < keyed.length; i++) keyed[i].addKeyListener(new KeyShortcutListener(this));

		// a shift created for the window stays marked, so that it is saved with the window's values
		int created = modified;
		// The stored mode defaults to 1; switchMode needs modeButtons and modeItems, so it runs
		// only after buildMenu and the radio loop.
		switchMode(AppInfo.service.getInt("StazkaMode", 1));
		// For a shift created above the index is the last one, because createShift appended it to
		// shifts.
		showShift(shifts.indexOf(currentShift));
		modified |= created;

		// Window size comes from the user settings, defaulting to 130 character units by 30 row
		// heights.
		shell.setSize(AppInfo.service.getInt("StazkaShellSize_X", AppContext.charUnit() * 130),
				AppInfo.service.getInt("StazkaShellSize_Y", AppContext.getRowHeight() * 30));
		shell.setMaximized("1".equals(AppInfo.service.getString("StazkaShellMaximized", "0")));
		shell.addControlListener(new ShellCloseHandler(this));
		shell.open();
		plateCombo.setFocus();
		Display display = shell.getDisplay();
		// Standard SWT loop: dispatch pending events, sleep when none are queued, stop once the
		// shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
	}

	/** SWT.Close of the shell: the shift is saved before the window goes */
	@Override
	public final void handleEvent(Event event) {
		// Does not set event.doit, so the window closes even when save() fails and shows an error.
		save();
	}

	/**
	 * The menu mirrors the Previous, Next and Close buttons, and its check items mirror the three
	 * mode buttons; switchMode keeps both sets in step.
	 */
	private void buildMenu() {
		Menu bar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(bar);
		MenuItem shiftItem = new MenuItem(bar, SWT.CASCADE);
		shiftItem.setText("&Stážka");
		Menu shiftMenu = new Menu(shell, SWT.DROP_DOWN);
		shiftItem.setMenu(shiftMenu);
		MenuItem item = new MenuItem(shiftMenu, SWT.PUSH);
		item.setText("&Předchozí\tPgUp");
		item.addSelectionListener(new SaveActionListener(this));
		item = new MenuItem(shiftMenu, SWT.PUSH);
		item.setText("&Další\tPgDn");
		item.addSelectionListener(new CreateStazkaListener(this));
		new MenuItem(shiftMenu, SWT.SEPARATOR);
		item = new MenuItem(shiftMenu, SWT.PUSH);
		item.setText("&Zavřít");
		item.addSelectionListener(new OpenDialogListener(this));
		MenuItem kmItem = new MenuItem(bar, SWT.CASCADE);
		kmItem.setText("&Kilometry");
		Menu kmMenu = new Menu(shell, SWT.DROP_DOWN);
		kmItem.setMenu(kmMenu);
		String[] names = {"Podle &jízd", "&Transporty dopočítat", "&Ručně"};
		for (int i = 0; i < 3; i++) {
			modeItems[i] = new MenuItem(kmMenu, SWT.CHECK);
			modeItems[i].setText(names[i]);
		}
		modeItems[0].addSelectionListener(new ModeOneListener(this));
		modeItems[1].addSelectionListener(new ModeTwoListener(this));
		modeItems[2].addSelectionListener(new ModeThreeListener(this));
	}

	private static void label(Composite parent, String text) {
		new Label(parent, 0).setText(text);
	}

	/**
	 * Each call takes two cells of the 8-column grid, a caption and a right-aligned text box 10
	 * character units wide, so four captioned fields fill one row.
	 */
	private static Text field(Composite parent, String caption) {
		label(parent, caption);
		Text text = new Text(parent, SWT.BORDER | SWT.RIGHT);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false);
		data.widthHint = AppContext.charUnit() * 10;
		text.setLayoutData(data);
		return text;
	}

	private static Button button(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return button;
	}

	/** new STAZKA row for the period: today when the period is this month, else its first day */
	private ServiceRecord createShift() throws Exception {
		// Asks the gen_stazka_id generator for the next id through the one-row RDB$DATABASE table;
		// the id then becomes the new row's OID.
		Statement stmt = AppContext.connection.createStatement();
		ResultSet rs = stmt.executeQuery("SELECT GEN_ID(gen_stazka_id,1) AS NEW_ID FROM RDB$DATABASE;");
		rs.next();
		int oid = rs.getInt("NEW_ID");
		rs.close();
		stmt.close();
		Calendar day = new GregorianCalendar(year, month, 1);
		Calendar today = Calendar.getInstance();
		// When today lies in the period's month, the new shift starts and ends today; otherwise it
		// starts and ends on day 1 of the period.
		if ((today.get(Calendar.YEAR) == year) && (today.get(Calendar.MONTH) == month)) day.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
		java.sql.Date date = new java.sql.Date(day.getTimeInMillis());
		PreparedStatement insert = AppContext.connection.prepareStatement(
				"INSERT INTO STAZKA (OID, OBDOBI_ROK, OBDOBI_MESIC, STAZKA_OD, STAZKA_DO) VALUES (?, ?, ?, ?, ?);");
		insert.setInt(1, oid);
		insert.setInt(2, year);
		// The database stores months 1 to 12, so the zero-based month is raised by one.
		insert.setInt(3, month + 1);
		insert.setDate(4, date);
		insert.setDate(5, date);
		insert.executeUpdate();
		insert.close();
		ServiceRecord shift = new ServiceRecord(oid, "", "", date, date);
		// Appending to the shared list and raising the item count makes the new shift show up in
		// the main window's list as well.
		shifts.add(shift);
		shiftTable.setItemCount(shifts.size());
		return shift;
	}

	/** loads the shift at this index of the list into the window */
	private void showShift(int index) {
		// Set before any field changes; the finally block clears it even when loading fails.
		initializing = true;
		try {
			currentShift = (ServiceRecord) shifts.get(index);
			// True when the shift is the last in the list.
			isLastShift = index == shifts.size() - 1;
			shiftId = currentShift.number;
			PreparedStatement stmt = AppContext.connection.prepareStatement("SELECT * FROM STAZKA WHERE OID = ?;");
			stmt.setInt(1, shiftId);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			Calendar from = new GregorianCalendar();
			from.setTime(rs.getDate("STAZKA_OD"));
			Calendar to = new GregorianCalendar();
			to.setTime(rs.getDate("STAZKA_DO"));
			// the end is selected last, after the start, so that the two never stand reversed
			firstDay = from.get(Calendar.DAY_OF_MONTH);
			// When STAZKA_DO lies in another month, the last day is selected; in a 31-day month
			// that is index 30, day 31.
			toDayCombo.select(toDayCombo.getItemCount() - 1);
			fromDayCombo.select(firstDay - 1);
			toDayCombo.select((to.get(Calendar.MONTH) == month) ? to.get(Calendar.DAY_OF_MONTH) - 1 : toDayCombo.getItemCount() - 1);
			plateValue = text(rs.getString("SPZ"));
			plateCombo.setText(plateValue);
			driverValue = text(rs.getString("RIDIC"));
			String driverName = AppContext.driverNames.getProperty(driverValue);
			// Shows "key name" when the key is a known driver, otherwise only the key.
			driverCombo.setText((driverName != null) ? driverValue + " " + driverName : driverValue);
			odometerStartText.setText(numberFormat.format(rs.getInt("KM_POCATEK")));
			// The end value is derived as start plus driven: KM_POCATEK 12000 and KM_UJETO 150
			// give 12150.
			odometerEndText.setText(numberFormat.format(rs.getInt("KM_POCATEK") + rs.getInt("KM_UJETO")));
			double start = rs.getDouble("PHM_POCATEK"), consumed = rs.getDouble("PHM_SPOTREBA"), added = rs.getDouble("PHM_CERPANI");
			fuelStartText.setText(decimalFormat.format(start));
			fuelAddedText.setText(decimalFormat.format(added));
			fuelConsumedText.setText(decimalFormat.format(consumed));
			// The end fuel is not stored but derived: start 40, added 20, consumed 15 gives 45.
			fuelEndText.setText(decimalFormat.format(start + added - consumed));
			transportCountText.setText(String.valueOf(rs.getInt("CELKEM_TRANSPORTY")));
			emptyCountText.setText(String.valueOf(rs.getInt("CELKEM_PRAZDNE")));
			lsppText.setText(String.valueOf(rs.getInt("CELKEM_LSPP")));
			zsText.setText(String.valueOf(rs.getInt("CELKEM_ZS")));
			otherText.setText(String.valueOf(rs.getInt("CELKEM_JINE")));
			repatriationText.setText(String.valueOf(rs.getInt("CELKEM_REPATRIACE")));
			rs.close();
			stmt.close();
			loadTransports();
			shell.setText("Stážka č. " + shiftId + " (" + (index + 1) + ". z " + shifts.size() + ")");
		} catch (Exception ex) {
			// A failed load is reported in a dialog; the fields keep whatever had been filled by
			// then.
			AppContext.showError(ex, shell);
		} finally {
			initializing = false;
		}
		// loading marked the fields as edited; what the mode computes differently now is an edit
		modified = 0;
		// Both run after initializing is false again, so the mode's km split and the labels match
		// the loaded shift.
		updateTransportCounts();
		updateFuelTotals();
	}

	private static String text(String value) {
		return (value != null) ? value.trim() : "";
	}

	/** the transports linked to the shift */
	private void loadTransports() throws Exception {
		transports.clear();
		// Only transports of this shift in the current period, ordered by day, departure and ID.
		PreparedStatement stmt = AppContext.connection.prepareStatement(
				"SELECT * FROM TRANSPORT WHERE (STAZKA = ?) AND (OBDOBI_ROK = ?) AND (OBDOBI_MESIC = ?) ORDER BY DNE, ODJEZD, ID;");
		stmt.setInt(1, shiftId);
		stmt.setInt(2, year);
		stmt.setInt(3, month + 1);
		ResultSet rs = stmt.executeQuery();
		while (rs.next()) {
			Mission mission = AppContext.readMission(rs);
			mission.address = rs.getString("KAM_OBEC");
			// serial holds the ride's km in the log (STAZKA_KM); updateTransportCounts sums it.
			mission.serial = rs.getInt("STAZKA_KM");
			mission.note = rs.getString("POZNAMKA");
			transports.add(mission);
		}
		rs.close();
		stmt.close();
		// Setting the count to 0 first drops the cached rows, so the virtual table asks SetData
		// again for every row.
		transportTable.setItemCount(0);
		transportTable.setItemCount(transports.size());
		// The reloaded table has no selected row, so there is no document to open yet.
		openButton.setEnabled(false);
	}

	/** writes the shift back to STAZKA when it was changed, and updates its row in the main list */
	private void save() {
		// Nothing is written unless the shift was marked as changed.
		if (modified == 0) return;
		try {
			// Paired with disableShading in finally, so the shading ends even when the update
			// fails.
			AppSupport.enableShading();
			Calendar day = new GregorianCalendar(year, month, 1);
			// The combo index is day - 1: index 4 gives day 5 of the period month.
			day.set(Calendar.DAY_OF_MONTH, fromDayCombo.getSelectionIndex() + 1);
			java.sql.Date from = new java.sql.Date(day.getTimeInMillis());
			day.set(Calendar.DAY_OF_MONTH, toDayCombo.getSelectionIndex() + 1);
			java.sql.Date to = new java.sql.Date(day.getTimeInMillis());
			String plate = plateCombo.getText().trim();
			// the chosen driver's key, the text up to the first space as DriverChangeListener reads it
			String driver = driverCombo.getText().trim();
			// A text with no space, or with a space at the start, is kept whole as the driver key.
			if (driver.indexOf(' ') > 0) driver = driver.substring(0, driver.indexOf(' '));
			int odometerStart = number(odometerStartText);
			// ICP_FIRMY is taken from the VOZIDLO row with the same plate, or '' when no such
			// vehicle exists.
			PreparedStatement stmt = AppContext.connection.prepareStatement("UPDATE STAZKA SET STAZKA_OD = ?, STAZKA_DO = ?, RIDIC = ?, SPZ = ?, "
					+ "ICP_FIRMY = COALESCE((SELECT ICP_POSKYTOVATELE FROM VOZIDLO WHERE SPZ = ?), ''), KM_POCATEK = ?, KM_UJETO = ?, "
					+ "PHM_POCATEK = ?, PHM_SPOTREBA = ?, PHM_CERPANI = ?, CELKEM_TRANSPORTY = ?, CELKEM_LSPP = ?, CELKEM_ZS = ?, "
					+ "CELKEM_PRAZDNE = ?, CELKEM_JINE = ?, CELKEM_REPATRIACE = ? WHERE OID = ?;");
			stmt.setDate(1, from);
			stmt.setDate(2, to);
			stmt.setString(3, driver);
			stmt.setString(4, plate);
			stmt.setString(5, plate);
			stmt.setInt(6, odometerStart);
			// A lower end reading than the start is stored as 0 driven: 12000 to 11900 gives 0,
			// not -100.
			stmt.setInt(7, Math.max(0, number(odometerEndText) - odometerStart));
			stmt.setDouble(8, fuel(fuelStartText));
			// Parameters follow the SQL column order, not the order of the fields on screen:
			// consumption comes before added fuel, and CELKEM_PRAZDNE is parameter 14.
			stmt.setDouble(9, fuel(fuelConsumedText));
			stmt.setDouble(10, fuel(fuelAddedText));
			stmt.setInt(11, number(transportCountText));
			stmt.setInt(12, number(lsppText));
			stmt.setInt(13, number(zsText));
			stmt.setInt(14, number(emptyCountText));
			stmt.setInt(15, number(otherText));
			stmt.setInt(16, number(repatriationText));
			stmt.setInt(17, shiftId);
			stmt.executeUpdate();
			stmt.close();
			// The in-memory record is updated after the row is written, and clearing its row makes
			// the main window draw it again.
			currentShift.name = plate;
			currentShift.code = driver;
			currentShift.startDate = from;
			currentShift.endDate = to;
			shiftTable.clear(shifts.indexOf(currentShift));
			modified = 0;
		} catch (Exception ex) {
			AppContext.showError(ex, shell);
		} finally {
			AppSupport.disableShading();
		}
	}

	/**
	 * An empty or non-numeric field counts as 0, so sums and the save never fail on bad input.
	 */
	private int number(Text field) {
		try {
			return numberFormat.parse(field.getText().trim()).intValue();
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Fuel fields are parsed with a dot as the decimal point; empty or invalid text counts as 0.0.
	 */
	private static double fuel(Text field) {
		try {
			return Double.parseDouble(field.getText().trim());
		} catch (Exception ex) {
			return 0.0;
		}
	}

	/** sets the text only when it differs, so that a computed field does not restart its listeners */
	private static void show(Text field, String value) {
		// Equal text is left alone, so no modify event fires and no listener recomputes.
		if (!field.getText().equals(value)) field.setText(value);
	}

	/**
	 * Saves before the index is read; on the last shift it only saves and stays.
	 */
	final void moveToNext() {
		save();
		int index = shifts.indexOf(currentShift);
		if (index + 1 < shifts.size()) showShift(index + 1);
	}

	/**
	 * On the first shift it only saves and stays.
	 */
	final void moveToPrevious() {
		save();
		int index = shifts.indexOf(currentShift);
		if (index > 0) showShift(index - 1);
	}

	/**
	 * Needs modeButtons, modeItems and the km fields to exist, so it may be called only after
	 * open() has built them.
	 */
	final void switchMode(int newMode) {
		mode = ((newMode >= 1) && (newMode <= 3)) ? newMode : 1;
		// The choice is kept in the user settings and restored by the next open().
		AppInfo.service.setUserInt("StazkaMode", mode);
		for (int i = 0; i < 3; i++) {
			modeButtons[i].setSelection(i == mode - 1);
			modeItems[i].setSelection(i == mode - 1);
		}
		// Mode 1 computes transports, LSPP, ZS and other km, so none of them can be typed; mode 2
		// computes only transports km; mode 3 leaves all of them to the user.
		transportCountText.setEditable(mode == 3);
		lsppText.setEditable(mode != 1);
		zsText.setEditable(mode != 1);
		otherText.setEditable(mode != 1);
		updateTransportCounts();
	}

	/** the km split that the mode computes: from the rides' km by transport type, or what the odometer leaves for transports */
	final void updateTransportCounts() {
		// Skipped during showShift; showShift calls it itself once loading has finished.
		if (initializing) return;
		if (mode == 1) {
			int[] km = new int[4];
			for (int i = 0; i < transports.size(); i++) {
				Mission mission = (Mission) transports.get(i);
				// Type 1 goes to transports, 2 to LSPP, 3 to ZS, any other type to other: rides of
				// type 1 with 20 km, type 2 with 5 km and type 7 with 3 km give 20, 5, 0 and 3.
				km[((mission.type >= 1) && (mission.type <= 3)) ? mission.type - 1 : 3] += mission.serial;
			}
			show(transportCountText, String.valueOf(km[0]));
			show(lsppText, String.valueOf(km[1]));
			show(zsText, String.valueOf(km[2]));
			show(otherText, String.valueOf(km[3]));
		} else if (mode == 2) {
			// Transports km is what the odometer leaves after the other types: 150 driven minus 30
			// empty, 10 LSPP, 0 ZS, 5 other and 0 repatriation gives 105.
			int driven = number(odometerEndText) - number(odometerStartText);
			int rest = driven - number(emptyCountText) - number(lsppText) - number(zsText) - number(otherText) - number(repatriationText);
			// A negative remainder is shown as 0.
			show(transportCountText, String.valueOf(Math.max(0, rest)));
		}
	}

	/** km driven from the odometer, and the km split that depends on it */
	final void updateFuelTotals() {
		// The label compares the km driven with the sum of all six split fields, so the user can
		// see when the split does not add up.
		int driven = number(odometerEndText) - number(odometerStartText);
		int split = number(transportCountText) + number(emptyCountText) + number(lsppText) + number(zsText) + number(otherText) + number(repatriationText);
		distanceLabel.setText("Ujeto " + driven + " km, rozděleno " + split + " km");
		// In mode 2 transports km depends on the odometer, so it is recomputed here as well.
		if (mode == 2) updateTransportCounts();
		updateConsumption();
	}

	/** fuel consumption per 100 km driven */
	final void updateConsumption() {
		int driven = number(odometerEndText) - number(odometerStartText);
		// Litres times 100 divided by km driven: 15 l over 150 km gives 10 l/100 km; with no km
		// driven the label is left empty.
		consumptionLabel.setText((driven > 0) ? "Průměrná spotřeba " + decimalFormat.format(fuel(fuelConsumedText) * 100.0 / driven) + " l/100 km" : "");
	}

	/** the cell editor's text for a row: the last column is the ride's note, the one before it its km in the log */
	final void setCellText(int row, int column, String text) {
		// row is an index into transports, the same order as the table rows.
		Mission mission = (Mission) transports.get(row);
		try {
			PreparedStatement stmt;
			// The last column holds the note; every other column's text is taken as the ride's km.
			if (column == transportTable.getColumnCount() - 1) {
				mission.note = text;
				stmt = AppContext.connection.prepareStatement("UPDATE TRANSPORT SET POZNAMKA = ? WHERE ID = ?;");
				stmt.setString(1, text);
			} else {
				int km = 0;
				// Text that is not a whole number is stored as 0 km.
				try {
					km = Integer.parseInt(text.trim());
				} catch (Exception ex) {}
				mission.serial = km;
				stmt = AppContext.connection.prepareStatement("UPDATE TRANSPORT SET STAZKA_KM = ? WHERE ID = ?;");
				stmt.setInt(1, km);
			}
			// sequence is the transport's ID in TRANSPORT.
			stmt.setInt(2, mission.sequence);
			stmt.executeUpdate();
			stmt.close();
		} catch (Exception ex) {
			AppContext.showError(ex, shell);
		}
		// Clearing the row makes the virtual table fetch it again with the new value.
		transportTable.clear(row);
		updateTransportCounts();
		// Marked as changed, so the recomputed km split is written when the shift is left or the
		// window closes.
		modified = 1;
	}

	/** opens the transport document of the row; it may move to another shift, so the list is read again */
	final void editTransport(int index) throws Exception {
		// The document editor gets the shell, the transport's ID, the table and the list, and
		// blocks until it is closed.
		Mission mission = (Mission) transports.get(index);
		new AddressHelper(shell, mission.sequence, mission, AppContext.correction, false, transportTable, transports).open();
		// Reloading drops transports that now belong to another shift and shows any changed
		// values.
		loadTransports();
		updateTransportCounts();
	}
}
