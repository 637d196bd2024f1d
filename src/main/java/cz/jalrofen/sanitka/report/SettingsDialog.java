/*
 * Builds and runs a modal SWT settings dialog with four tabs: map data and distance method,
 * methodology month, dispatch server credentials, and proxy and other options. Its widgets start
 * from values read through AppInfo.service, and its OK button hands both the dialog and several
 * local widgets to a save listener. Static helpers read single stored settings with fallbacks.
 * reconnectDispatcher rebuilds the shared connections kept in AppContext from those settings.
 * Stored dispatch credentials pass through decodeHex, which undoes the byte XOR and hex encoding
 * done by encodeHex, and showDialog blocks in its own event loop until the shell is disposed.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.stock.PreferencesIcons;
import cz.jalrofen.icons.XpmIconOne;
import cz.jalrofen.icons.stock.SaveIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.update.ContentLengthFetcher;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.DispatchDataSource;
import cz.jalrofen.sanitka.Sanitka;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Settings dialog. Displays all necessary applications settings.
 */
public final class SettingsDialog {

	/** Returned result */
	int result = 0;

	/** Parent shell, parent of this dialog */
	private Shell parentShell = null;

	/** Dialog shell */
	Shell shell = null;

	/** TabFolder with settings property groups as tabs */
	private TabFolder tabFolder = null;

	//--------------------------------------------------------------------------
	//Map
	//--------------------------------------------------------------------------
	/** Tab for map settings */
	private static Composite mapTab;

	/** Method tab */
	private static Composite methodTab;

	/** Dispatch tab */
	private static Composite dispatchTab;

	/** Other tab */
	private static Composite otherTab;

	//--------------------------------------------------------------------------
	//OK, Cancel buttons
	//--------------------------------------------------------------------------
	/** OK button */
	Button okButton;

	/** Cancel button */
	private Button cancelButton;


	//--------------------------------------------------------------------------
	//Routing (transit)
	//--------------------------------------------------------------------------

	/** Transit data source path combo field */
	Combo transitPathCombo = null;

	//--------------------------------------------------------------------------
	//Dispatch
	//--------------------------------------------------------------------------
	/** Dispecink server URL */
	Text dispecinkUrlText = null;
	/** Dispecink username */
	Text dispecinkUserText = null;
	/** Dispecink password */
	Text dispecinkPassText = null;


	//--------------------------------------------------------------------------
	//Maps group
	//--------------------------------------------------------------------------
	/** Web map service (online geographic information) URL input field */
	Text wmsUrlText = null;
	/** File path for local geographic data source (geodatabase) */
	Text gdbPathText = null;

	/** Show error message answer checkbox */
	Button showErrorCheckbox;
	/** WMS (online map) option checkbox */
	Button wmsCheckbox = null;
	/** GDB (local map) option checkbox */
	Button gdbCheckbox = null;
	/** Checkbox for setting if dispatching server integration is on/off */
	Button dispecinkCheckbox = null;

	/** Methods for computing vehicle way combo box */
	Combo methodCombo;

	/** Available methodology months for selection combo box */
	Combo monthCombo = null;

	/** Methodology validity date */
	Methodology validity = AmbulantReportBuilder.tariffVersions[2];


	//--------------------------------------------------------------------------
	//Constructors
	//--------------------------------------------------------------------------


	/**
	 * Constructor with parent shell - dialog should be placed in the center of this parent shell
	 * @param parentShell - parent shell for this dialog
	 */
	public SettingsDialog(Shell parentShell) {
		super();
		// Kept so showDialog can create the shell as a child of this parent and center it over the
		// parent's bounds after packing.
		this.parentShell = parentShell;
	}

	/**
	 * Default constructor with no parent shell
	 */
	public SettingsDialog() {
		// Without a parent, showDialog creates a top-level shell and leaves its position to the
		// platform.
		super();
	}

	//--------------------------------------------------------------------------
	//Setup methods
	//--------------------------------------------------------------------------

	/**
	 * Returns path to local geographic data source (geodatabase)
	 * @return path to local geographic data source (geodatabase)
	 */
	private static String resolveGdbPath() {
		// A stored GdbPath is returned whenever present. Otherwise the method picks mapacz.gdb
		// next to the application if that file exists, and falls back to the same file name in the
		// per-application data directory whether or not that file exists.
		String path = AppInfo.service.getString("GdbPath", null);
		if (path == null) {
			try {
				path = AppInfo.getAppPath() + File.separator + "mapacz.gdb";
				File file = new File(path);
				if (!file.exists()) {
					path = ConfigStore.appDataDir(AppInfo.service.key) + File.separator + "mapacz.gdb";
				}
				// The derived path is written back and saved at once. Any exception from these
				// steps or from locating the directories is swallowed, leaving path as far as it
				// got, which is null if getAppPath failed.
				AppInfo.service.setAppString("GdbPath", path);
				AppInfo.service.save();
			}catch(Exception ex) {}
		}
		return path;
	}

	/**
	 * Returns settings of map type option.
	 * There are two options:
	 * - online (default value)
	 * - local
	 * @return value according to settings:
	 * <br>0 - if map option is online (from the Internet)
	 * <br>1 - if map option is local (offline)
	 */
	public static int getMapOption() {
		// A stored non-negative MapOption is returned unchanged, and -1 marks the setting as
		// absent. Without one, an existing resolved geodatabase file selects local maps (1).
		// Everything else, including a failure while resolving the path, falls through to online
		// maps (0).
		int mapOption = AppInfo.service.getInt("MapOption", -1);
		if (mapOption < 0) {
			try {
				File file = new File(resolveGdbPath());
				if (file.exists()) mapOption = 1;
			}catch(Exception ex) {}
		}
		//default: online map
		if (mapOption < 0) {
			return 0;
		}else {
			return mapOption;
		}
	}

	/**
	 * Returns HTTP status code of the URL queried.
	 * <br>Waits maximally 2000 milliseconds for response received!
	 * Errors of the query are rethrown.
	 * @param urlValue string representation of the URL to query
	 * @param timeoutMillis not used, the timeout is fixed at 2000 milliseconds
	 * @return -1 on timeout, status code otherwise.
	 */
	public static int fetchStatusCode(final String urlValue, final int timeoutMillis) {
	    // The fetch runs on a separate ContentLengthFetcher thread that gets the URL and a shared
	    // two-element array. Element 0 starts at -1 and is the value returned, so the result stays
	    // -1 unless the fetcher writes a code before this method reads it.
	    try {
	        final URL url = new URL(urlValue);
	        final int[] resultCode = new int[] {-1, 2000};
	        ContentLengthFetcher contentLengthFetcher = new ContentLengthFetcher(url, resultCode);
	        try {
		        contentLengthFetcher.start();
		        try {
		            // join waits at most 2000 ms and any exception it throws is ignored, so a slow
		            // server simply yields whatever resultCode[0] holds at that moment.
		            contentLengthFetcher.join(2000L);
		        } catch (Exception e) {}
	        }finally {
		        try {
		        	// The fetcher is interrupted on every path: after it finished, after the join
		        	// timed out, or after join failed.
		        	contentLengthFetcher.interrupt();
		        }catch(Exception ex) {}
	        }
	        // An error recorded by the fetcher is raised on the caller's thread instead of staying
	        // on the worker.
	        if (contentLengthFetcher.error != null) throw contentLengthFetcher.error;
	        return resultCode[0];
	    } catch (Throwable e) {
	        // rethrow passes the original throwable through unwrapped. A MalformedURLException
	        // from the URL constructor, or the fetcher's stored error, therefore reaches the
	        // caller as is, even though the method declares no checked exceptions.
	        throw rethrow(e);
	    }
	}


	/**
	 * Returns dispecink integration if checked
	 * @return dispecink integration if checked
	 */
	public static boolean isDispecinkIntegration() {
		// A missing or empty value counts as "0", and an unparsable value also leaves 0. Only a
		// parsable non-zero integer, such as "1" or "-3", turns the integration on.
		String value = AppInfo.service.getString("DispecinkIntegration", null);
		if (value == null || value.isEmpty()) value = "0";
		int dispecinkIntegration = 0;
		try {
			dispecinkIntegration = Integer.parseInt(value);
		}catch(Exception ex) {}

		if (dispecinkIntegration != 0) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Returns if kontrolovat cas na dokladu #34
	 * @return if kontrolovat cas na dokladu #34
	 */
	public static boolean isCheckTransportTime() {
		// Same parsing rule as isDispecinkIntegration: the check is on only for a stored non-zero
		// integer.
		String value = AppInfo.service.getString("CheckTransportTime", null);
		if (value == null || value.isEmpty()) value = "0";
		int check = 0;
		try {
			check = Integer.parseInt(value);
		}catch(Exception ex) {}

		if (check != 0) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Returns maximum average vehicle speed
	 * @return maximum average vehicle speed
	 */
	public static int getMaxAvgSpeed() {
		// A missing or empty setting gives 40, but a stored value that does not parse gives 0
		// instead of 40; for example "abc" yields 0.
		String value = AppInfo.service.getString("MaxAvgSpeed", null);
		if (value == null || value.isEmpty()) value = "40";
		int check = 0;
		try {
			check = Integer.parseInt(value);
		}catch(Exception ex) {}

		return check;
	}

	/**
	 * Password encoder using XOR cipher and then hexadecimal output.
	 * @param s source string
	 * @return encoded 'encrypted' string
	 * @throws UnsupportedEncodingException
	 */
	public static String encodeHex(String s) throws UnsupportedEncodingException {
		// Each UTF-8 byte is XORed with one fixed byte and written as two lowercase hex digits, so
		// the output is twice as long as the byte count. null returns null and "" returns "".
		if (s == null) return s;
		String v = "";
		byte[] src = s.getBytes("UTF-8");
		for(int i=0; i < src.length; i++) {
			// Casting a negative byte to char sign-extends it; the 0xFF mask in the next line
			// keeps only the low eight bits, so every byte maps to a value from 0 to 255.
			char c = (char)src[i];
			// toHexString drops leading zeros, so a result below 16 comes back as one digit and is
			// padded to two, e.g. "5" becomes "05". decodeHex depends on every byte taking exactly
			// two characters.
			String hex = Integer.toHexString(0xFF & (c ^ 0xa7));
			while (hex.length() < 2) hex = "0" + hex;
			v += hex;
		}
		return v;
	}

	/**
	 * Password decoder of hexadecimal input using XOR cipher.
	 * @param s source string
	 * @return decoded real string
	 * @throws UnsupportedEncodingException
	 */
	private static String decodeHex(String s) throws UnsupportedEncodingException {
		// Inverse of encodeHex: XORing with the same byte twice restores the original, and the
		// bytes are then read as UTF-8. null returns null, which callers treat as an absent entry.
		if (s == null) return s;
		// The length is halved with integer division, so a trailing odd character is ignored. A
		// non-hex pair makes parseInt throw NumberFormatException.
		byte[] buf = new byte[s.length() / 2];
		for(int i=0; i < buf.length; i++) {
			// Pair i occupies characters 2i and 2i+1, e.g. i = 3 reads characters 6 and 7.
			String hex = s.substring(i << 1, (i << 1) + 2);
			int c = Integer.parseInt(hex, 16);
			buf[i] = (byte)(0xFF & (c ^ 0xa7));
		}
		return new String(buf, "UTF-8");
	}

	/**
	 * Reconnects dispatch database according to settings.
	 */
	public static void reconnectDispatcher() {
		// Tears down the current client database and dispatch source first. Both AppContext fields
		// are cleared even if closing fails, so nothing built from the old settings survives. The
		// finally block runs whatever the outcome, including when integration is off.
		try {
			try {
				if (AppContext.onlineDatabase != null) AppContext.onlineDatabase.close();
			}catch(Throwable t) {}
			AppContext.onlineDatabase = null;
			try {
				if (AppContext.remoteSource != null) AppContext.remoteSource.stop();
			}catch(Throwable t) {}
			AppContext.remoteSource = null;

			if (isDispecinkIntegration()) {
				// The server comes from dis1 as plain text, while user and password come from the
				// hex entries diu1 and dip1 run through decodeHex.
				AppContext.dispatchServer = AppInfo.service.getString("dis1", null);
				try {
					AppContext.dispatchUser  = decodeHex( AppInfo.service.getHexString("diu1", null) );
					AppContext.dispatchPassword = decodeHex( AppInfo.service.getHexString("dip1", null) );
					// A null server makes isEmpty throw and an empty one throws here. Both reach
					// the catch below and show the error box, the empty case with a message shaped
					// like a host lookup failure.
					if (AppContext.dispatchServer.isEmpty())
						throw new Exception("Connection to server failed [UnknownHostException: ]");
					AppContext.remoteSource = new DispatchDataSource(AppContext.Log);
					try {
						AppContext.remoteSource.login(
								AppContext.dispatchServer,
								AppContext.dispatchUser,
								AppContext.dispatchPassword);
					}catch(Exception ex) {
						// The failure is logged before deciding whether to retry.
						AppContext.Log.error("Dispatching client error", ex);
						String message = ex.getMessage();
						if (message == null) message = "";
						// Only failures whose message mentions UNEXPECTED_ERROR or Input stream
						// closed get one more login attempt on the same source. Any other failure,
						// or a failing retry, goes to the outer catch.
						if (
								    message.contains("UNEXPECTED_ERROR")
								 || message.contains("Input stream closed")
						){
							AppContext.log("first login attempt failed", ex);
							AppContext.remoteSource.login(

									AppContext.dispatchServer,
									AppContext.dispatchUser,
									AppContext.dispatchPassword);
						}else {
							throw ex;
						}
					}
				}catch(Exception ex) {
					// A half-started source is stopped and cleared, so AppContext.remoteSource is
					// either logged in or null after this block. The user sees the error in a
					// modal box over the main shell.
					try {
						if (AppContext.remoteSource != null) AppContext.remoteSource.stop();
					}catch(Throwable t) {}
					AppContext.remoteSource = null;
					MessageBox messageBox = new MessageBox(
							AppContext.mainShell, SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK);
					messageBox.setText(AppInfo.getAppName());
					messageBox.setMessage("Došlo k chybě při připojování k serveru dispečinku:\n\n" + ex.getMessage());
					messageBox.open();
				}
				// The client database step does not depend on the dispatch login: it runs even
				// after a login failure, and only when DispecinkClientUrl is non-empty.
				String url = AppInfo.service.getString("DispecinkClientUrl", null);
				try {
					if (url != null && !url.isEmpty()) {
						String user = SettingsDialog.decodeHex( AppInfo.service.getHexString("du3", null) );
						String password = SettingsDialog.decodeHex( AppInfo.service.getHexString("dp3", null) );
						// Credentials come from the hex entries du3 and dp3, and the query text is
						// handed to JdbcConnectionTask together with the URL.
						AppContext.onlineDatabase = new JdbcConnectionTask(
								"SELECT VAL from ID_INFO",
								url, user, password);
					}
				}catch(Exception ex) {
					// Failures here are reported in a separate box, and onlineDatabase stays null
					// because it was cleared above and never assigned.
					MessageBox messageBox = new MessageBox(
							AppContext.mainShell, SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK);
					messageBox.setText(AppInfo.getAppName());
					messageBox.setMessage("Došlo k chybě při připojování klientské databáze dispečinku:\n\n" + ex.getMessage());
					messageBox.open();
				}
			}
		}finally {
			try {
				// Runs on every path, including integration off. KLM state is deinitialized and an
				// open map view has its shell closed, each step swallowing its own exceptions.
				Sanitka.deinitKlm();
			}catch (Exception ex) {}
			if (AppContext.mapView != null) {
				try {
					AppContext.mapView.getShell().close();
				}catch (Exception ex) {}
			}
		}
	}

	/**
	 * Show dialog modally and return result code of the method
	 * @return result code of this dialog
	 */
	public int showDialog() {
		// Each call builds a fresh shell and all widgets. With a parent the shell is modal over
		// it; without one it is a top-level modal shell.
		if (parentShell == null) {
			shell = new Shell(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		}else {
			shell = new Shell(parentShell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		}
		shell.setText("Nastavení");
		shell.addTraverseListener(new FocusKeyListener(this));
		// Most spacing follows the row height. The shell margins are two thirds of it with integer
		// division, e.g. rowHeight 20 gives 13 pixels on each side.
		int rowHeight = AppContext.getRowHeight();

		FormLayout formLayout = new FormLayout();
		formLayout.marginRight = formLayout.marginLeft = formLayout.marginTop = formLayout.marginBottom = 2*rowHeight/3;
		shell.setLayout(formLayout);

		//--------------
		//Tab group
		//--------------

			tabFolder = new TabFolder(shell, 0);
			FormData tabFolderFormData = new FormData();
			tabFolder.setLayoutData(tabFolderFormData);
			tabFolderFormData.left = new FormAttachment(0);
			// The tab folder has a fixed scaled width of 550 and a height of eleven rows, e.g.
			// scale(264) for rowHeight 24. The OK and Cancel buttons are placed below it.
			tabFolderFormData.width = AppContext.scale(550);
			tabFolderFormData.top = new FormAttachment(0);
			tabFolderFormData.height = AppContext.scale(11*rowHeight);

			//-----------
			//Map tab
			//-----------

			mapTab = new Composite(tabFolder, 0);
			// The map tab holds the data folder combo with its history, the distance method, the
			// error display option and the map source group.
			mapTab.setLayout(new FormLayout());
			TabItem routingTabItem = new TabItem(tabFolder, 0);
			routingTabItem.setText("MapaCZ.info");
			routingTabItem.setControl(mapTab);

			Label transitPathLabel = new Label(mapTab, 0);
			transitPathLabel.setText("Složka s &daty:");

			transitPathCombo = new Combo(mapTab, SWT.DROP_DOWN | SWT.BORDER);
			// The editable text starts with the current TranisPath value. The drop-down lists up
			// to three earlier paths stored as TranisPath_0 to TranisPath_2 and skips absent ones.
			transitPathCombo.setText(AppInfo.service.getString("TranisPath", ""));
			try {
				for (int i = 0; i < 3; i++) {
					String path = AppInfo.service.getString("TranisPath_" + i, null);
					if (path != null) transitPathCombo.add(path);
				}
			}catch(Exception ex) {}

			// This directory chooser sits right of the combo. Reassigning the local variable later
			// for the geodatabase file button does not move this one, since its FormData is
			// already set.
			Button gdbChooserButton = new Button(mapTab, SWT.PUSH | SWT.CENTER);
			FormData mapPathFormData = new FormData();
			transitPathCombo.setLayoutData(mapPathFormData);
			mapPathFormData.left = new FormAttachment(transitPathLabel, AppContext.scale(15));
			mapPathFormData.right = new FormAttachment(gdbChooserButton, -6);
			// wmsUrlText is assigned only later in this method, so on a fresh dialog it is still
			// null here and the combo is placed 14 pixels below the tab top.
			mapPathFormData.top = wmsUrlText != null ? new FormAttachment(wmsUrlText, 8) : new FormAttachment(0, 14);
			FormData formData = new FormData();
			transitPathLabel.setLayoutData(formData);
			formData.left = new FormAttachment(0, 10);
			formData.width = 100;
			// Attaching the label's top to the combo's center keeps the two vertically aligned;
			// the chooser button uses the same attachment.
			formData.top = new FormAttachment(transitPathCombo, 0, SWT.CENTER);
			formData = new FormData();
			gdbChooserButton.setLayoutData(formData);
			formData.right = new FormAttachment(100, -10);
			formData.width = rowHeight + 2;
			formData.top = new FormAttachment(transitPathCombo, 0, SWT.CENTER);
			formData.height = rowHeight;
			gdbChooserButton.setToolTipText("vyhledat složku");
			gdbChooserButton.setImage(XpmIconOne.getImage());
			gdbChooserButton.addSelectionListener(new DirectoryChooserListener(this));

			Label methodLabel = new Label(mapTab, 0);
			methodLabel.setText("&Metoda výpočtu:");
			formData = new FormData();
			methodLabel.setLayoutData(formData);
			formData.left = new FormAttachment(0, 10);
			formData.top = new FormAttachment(transitPathCombo, 11);
			formData.height = rowHeight;

			methodCombo = new Combo(mapTab, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
			FormData mapMethodFormData = new FormData();
			methodCombo.setLayoutData(mapMethodFormData);
			mapMethodFormData.left = new FormAttachment(transitPathCombo, 0, SWT.LEFT);
			mapMethodFormData.width = AppContext.scale(100);
			mapMethodFormData.top = new FormAttachment(transitPathCombo, 8);
			mapMethodFormData.height = rowHeight;
			// Combo indexes match stored method codes: 0 for 40, 1 for 41 and 2 for 6, as the
			// switch below shows.
			methodCombo.add("nejkratší");
			methodCombo.add("nejrychlejší");
			methodCombo.add("Sanitka");
			methodCombo.setToolTipText("metoda výpočtu vzdálenosti");

			try {
				// VZDALENOST_MET is parsed into the shared AppContext.distanceMethod. A missing or
				// non-numeric value makes parsing throw and falls back to 6.
				AppContext.distanceMethod = Integer.parseInt(AppContext.getSetting("VZDALENOST_MET"));
			}catch(Exception ex) {
				AppContext.distanceMethod = 6;
			}
			// 42 is folded into 40, and any code other than 40 or 41 becomes 6, so only three
			// values remain. For example "42" selects index 0 and "7" selects index 2.
			if (AppContext.distanceMethod == 42) AppContext.distanceMethod = 40;
			if (AppContext.distanceMethod != 40 && AppContext.distanceMethod != 41) AppContext.distanceMethod = 6;
			switch(AppContext.distanceMethod) {
			case 40: methodCombo.select(0); break;
			case 41: methodCombo.select(1); break;
			default: methodCombo.select(2);
			}

			showErrorCheckbox = new Button(mapTab, SWT.CHECK);
			FormData showErrorFormData = new FormData();
			showErrorCheckbox.setLayoutData(showErrorFormData);
			showErrorFormData.left = new FormAttachment(0, 10);
			showErrorFormData.right = new FormAttachment(100, -10);
			showErrorFormData.top = new FormAttachment(methodCombo, 8);
			showErrorFormData.height = rowHeight;
			showErrorCheckbox.setText(" zobrazovat chybu napojení na MapaCZ.info při inicializaci programu");
			try {
				// The checkbox is ticked unless ShowKlmError holds something other than "1". The
				// default "1" and any exception both tick it.
				showErrorCheckbox.setSelection( AppInfo.service.getString("ShowKlmError", "1").equals("1") );
			}catch(Exception ex) {
				showErrorCheckbox.setSelection(true);
			}

			//-----------------
			//Map source group
			//-----------------

			Group mapGroup = new Group(mapTab, 0);
			mapGroup.setText("Zdroj mapového podkladu:");
			FormData mapGroupFormData = new FormData();
			mapGroup.setLayoutData(mapGroupFormData);
			mapGroupFormData.left = new FormAttachment(0, 10);
			mapGroupFormData.right = new FormAttachment(100, -10);
			mapGroupFormData.top = new FormAttachment(showErrorCheckbox, 10);
			FormLayout mapGroupFormLayout = new FormLayout();
			// Ten-pixel margins on all sides of the map source group.
			mapGroupFormLayout.marginRight = mapGroupFormLayout.marginLeft = mapGroupFormLayout.marginBottom = mapGroupFormLayout.marginTop = 10;
			mapGroup.setLayout(mapGroupFormLayout);

			//---WMS option
			wmsCheckbox = new Button(mapGroup, SWT.RADIO);
			wmsCheckbox.setText("webová mapová služba (WMS):");
			// Both radio buttons share the map group, and their initial state follows
			// getMapOption: 0 ticks WMS and 1 ticks GDB.
			wmsCheckbox.setSelection(getMapOption() == 0);
			FormData wmsCheckboxFormData = new FormData();
			wmsCheckbox.setLayoutData(wmsCheckboxFormData);
			wmsCheckboxFormData.left = new FormAttachment(0);
			wmsCheckboxFormData.right = new FormAttachment(100);
			wmsCheckboxFormData.top = new FormAttachment(0);
			Label wmsUrlLabel = new Label(mapGroup, 0);
			wmsUrlLabel.setText("&URL:");
			wmsUrlText = new Text(mapGroup, SWT.SINGLE | SWT.BORDER);
			wmsUrlText.setText(AppInfo.service.getString("WmsUrl", ""));
			wmsUrlText.addModifyListener(new DisableProxyListener(this));

			FormData wmsUrlTextFormData = new FormData();
			wmsUrlText.setLayoutData(wmsUrlTextFormData);
			wmsUrlTextFormData.left = new FormAttachment(wmsUrlLabel, 10);
			wmsUrlTextFormData.right = new FormAttachment(100);
			// The URL field sits 2 pixels under the WMS radio, and its label is centered on it
			// with a 15-pixel indent.
			wmsUrlTextFormData.top = new FormAttachment(wmsCheckbox, 2);
			formData = new FormData();
			wmsUrlLabel.setLayoutData(formData);
			formData.left = new FormAttachment(0, 15);
			formData.top = new FormAttachment(wmsUrlText, 0, SWT.CENTER);

			//---GDB option
			gdbCheckbox = new Button(mapGroup, SWT.RADIO);
			gdbCheckbox.setText("geografická databáze (GDB):");
			gdbCheckbox.setSelection(getMapOption() == 1);// local
			FormData gdbCheckboxFormData = new FormData();
			gdbCheckbox.setLayoutData(gdbCheckboxFormData);
			gdbCheckboxFormData.left = new FormAttachment(0);
			gdbCheckboxFormData.right = new FormAttachment(100);
			// The GDB radio sits 10 pixels below the WMS URL field, so the second option follows
			// the first.
			gdbCheckboxFormData.top = new FormAttachment(wmsUrlText, 10);
			Label gdbPanLabel = new Label(mapGroup, 0);
			gdbPanLabel.setText("&Soubor:");
			gdbPathText = new Text(mapGroup, SWT.SINGLE | SWT.BORDER);
			gdbPathText.setText(AppInfo.service.getString("GdbPath", ""));
			gdbPathText.addModifyListener(new EnableProxyListener(this));
			gdbChooserButton = new Button(mapGroup, SWT.CENTER);
			gdbChooserButton.setText("...");
			gdbChooserButton.setToolTipText("vyhledat soubor geografické databáze");
			gdbChooserButton.addSelectionListener(new GdbFileChooserListener(this));
			Button gdbDownloadButton = new Button(mapGroup, SWT.CENTER);
			gdbDownloadButton.setImage(SaveIcon.getSaveIcon(16));
			gdbDownloadButton.setText("Stáhnout geografickou databázi z internetu");
			gdbDownloadButton.addSelectionListener(new MapDownloadListener(this));

			FormData gdbPathTextFormData = new FormData();
			gdbPathText.setLayoutData(gdbPathTextFormData);
			gdbPathTextFormData.left = new FormAttachment(gdbPanLabel, 10);
			gdbPathTextFormData.right = new FormAttachment(gdbChooserButton, -5);
			gdbPathTextFormData.top = new FormAttachment(gdbCheckbox, 2);
			formData = new FormData();
			gdbPanLabel.setLayoutData(formData);
			formData.left = new FormAttachment(0, 15);
			formData.top = new FormAttachment(gdbPathText, 0, SWT.CENTER);
			formData = new FormData();
			gdbChooserButton.setLayoutData(formData);
			// The "..." button is as wide as one character height plus 4 pixels.
			formData.width = AppSupport.getCharHeight() + 4;
			formData.right = new FormAttachment(100);
			// SWT.UP and SWT.DOWN share values with SWT.TOP and SWT.BOTTOM, so the "..." button
			// spans exactly the height of the path field.
			formData.top = new FormAttachment(gdbPathText, 0, SWT.UP);
			formData.bottom = new FormAttachment(gdbPathText, 0, SWT.DOWN);
			formData = new FormData();
			gdbDownloadButton.setLayoutData(formData);
			formData.width = AppSupport.getCharHeight() + 4;
			formData.top = new FormAttachment(gdbPathText, 5);
			// The download button is stretched between the path field's left and right edges, 5
			// pixels below it.
			formData.left = new FormAttachment(gdbPathText, 0, SWT.LEFT);
			formData.right = new FormAttachment(gdbPathText, 0, SWT.RIGHT);
			mapGroup.pack();

			//-----------------
			//Methodology tab
			//-----------------

			methodTab = new Composite(tabFolder, 0);
			// The methodology tab holds a single month selector for the methodology validity.
			methodTab.setLayout(new FormLayout());
			TabItem methodTabItem = new TabItem(tabFolder, 0);
			methodTabItem.setText("Metodiky");
			methodTabItem.setControl(methodTab);

			Label methodLabel6 = new Label(methodTab, 0);
			methodLabel6.setText("Platnost metodiky 6.2, doplněk č. 8:");
			FormData methodLabel6FormData = new FormData();
			methodLabel6.setLayoutData(methodLabel6FormData);
			methodLabel6FormData.left = new FormAttachment(0, 10);
			// The label's right edge keeps clear of the month combo, which sits at the right of
			// the tab.
			methodLabel6FormData.right = new FormAttachment(100, -3*rowHeight - 20);
			methodLabel6FormData.top = new FormAttachment(0, 17);
			methodLabel6FormData.height = rowHeight;

			monthCombo = new Combo(methodTab, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
			FormData monthFormData = new FormData();
			monthCombo.setLayoutData(monthFormData);
			monthFormData.right = new FormAttachment(100, -14);
			// The month combo is one and a half rows wide, e.g. 36 pixels for rowHeight 24.
			monthFormData.width = 3*rowHeight/2;
			monthFormData.top = new FormAttachment(0, 14);
			monthFormData.height = rowHeight;
			// Five fixed months from 09/09 to 01/10. Their order matters for the index computed
			// below.
			monthCombo.add("09/09");
			monthCombo.add("10/09");
			monthCombo.add("11/09");
			monthCombo.add("12/09");
			monthCombo.add("01/10");

			//Setting possible validity date of methodology:
			if (validity.validFromYear == 2009 && validity.validFromMonth >= 9 && validity.validFromMonth <= 12) {
				// Months 9 to 12 of 2009 map to indexes 0 to 3 by subtracting 9, e.g.
				// validFromMonth 11 selects "11/09". Any other date selects the last entry.
				monthCombo.select(validity.validFromMonth - 9);
			}else {
				monthCombo.select(4); // default: 01/10
			}


			//--------------
			//Dispatch tab
			//--------------

			dispatchTab = new Composite(tabFolder, SWT.NONE);
			FormLayout dispatchFormLayout = new FormLayout();
			// Ten-pixel margins; the other tab reuses this same layout object.
			dispatchFormLayout.marginRight = dispatchFormLayout.marginLeft = dispatchFormLayout.marginTop = dispatchFormLayout.marginBottom = 10;
			dispatchTab.setLayout(dispatchFormLayout);
			TabItem dispatchTabItem = new TabItem(tabFolder, SWT.NONE);
			dispatchTabItem.setText("Dispečink.info");
			dispatchTabItem.setControl(dispatchTab);

			//Server
			Label dispecinkUrlLabel = new Label(dispatchTab, SWT.NONE);
			dispecinkUrlLabel.setText("Server Dispečink.info:");
			dispecinkUrlText = new Text(dispatchTab, SWT.SINGLE | SWT.BORDER);
			formData = new FormData();
			dispecinkUrlLabel.setLayoutData(formData);
			// Each label is vertically centered on its text field. The fields are stacked 5 pixels
			// apart, left-aligned with the server field and 150 pixels wide.
			formData.top = new FormAttachment(dispecinkUrlText, 0, SWT.CENTER);
			formData.left = new FormAttachment(0);
			formData = new FormData();
			formData.top = new FormAttachment(0);
			dispecinkUrlText.setLayoutData(formData);
			formData.left = new FormAttachment(dispecinkUrlLabel, 25);
			formData.width = 150;

			//User
			Label dispecinkUserLabel = new Label(dispatchTab, SWT.NONE);
			dispecinkUserLabel.setText("Uživatel Dispečink.info:");
			dispecinkUserText = new Text(dispatchTab, SWT.SINGLE | SWT.BORDER);
			formData = new FormData();
			dispecinkUserLabel.setLayoutData(formData);
			formData.top = new FormAttachment(dispecinkUserText, 0, SWT.CENTER);
			formData.left = new FormAttachment(0);
			formData = new FormData();
			dispecinkUserText.setLayoutData(formData);
			formData.top = new FormAttachment(dispecinkUrlText, 5);
			formData.left = new FormAttachment(dispecinkUrlText, 0, SWT.LEFT);
			formData.width = 150;

			//Password
			Label dispecinkPassLabel = new Label(dispatchTab, SWT.NONE);
			dispecinkPassLabel.setText("Heslo uživatele:");
			// SWT.PASSWORD masks the typed characters.
			dispecinkPassText = new Text(dispatchTab, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
			formData = new FormData();
			dispecinkPassLabel.setLayoutData(formData);
			formData.top = new FormAttachment(dispecinkPassText, 0, SWT.CENTER);
			formData.left = new FormAttachment(0);
			formData = new FormData();
			dispecinkPassText.setLayoutData(formData);
			formData.top = new FormAttachment(dispecinkUserText, 5);
			formData.left = new FormAttachment(dispecinkUrlText, 0, SWT.LEFT);
			formData.width = 150;

			dispecinkCheckbox = new Button(dispatchTab, SWT.CHECK);
			dispecinkCheckbox.setText("pracovat s číselníky/seznamy Dispečink.info");
			FormData dispecinkCheckboxFormData = new FormData();
			dispecinkCheckbox.setLayoutData(dispecinkCheckboxFormData);
			// The integration checkbox sits 20 pixels below the password field.
			dispecinkCheckboxFormData.top = new FormAttachment(dispecinkPassText, 20);
			dispecinkCheckboxFormData.left = new FormAttachment(0);

			String compactText = "Vytvořte v aplikaci Dispečink.info uživatele-dispečera (pro každou instanci "
					+ "Sanitka.info jednoho) a zadejte jeho přihlašovací údaje zde. Sanitka.info se s těmito údaji "
					+ "připojí k serveru Dispečink.info, pro něhož bude Sanitka.info představovat dalšího dispečerského klienta.";
			Label labelCompactText = new Label(dispatchTab, SWT.WRAP);
			labelCompactText.setForeground( labelCompactText.getDisplay().getSystemColor(3) );
			labelCompactText.setText(compactText);
			FormData labelFormData = new FormData();
			labelCompactText.setLayoutData(labelFormData);
			// The explanatory text is anchored to the tab bottom and wraps within the tab width.
			labelFormData.bottom = new FormAttachment(100);
			labelFormData.left = new FormAttachment(0);
			labelFormData.right = new FormAttachment(100);

			try {
				// The server is stored as plain text, while user and password are hex-encoded and
				// decoded here. A missing entry decodes to null and leaves its field empty. An
				// exception, such as a non-hex stored value, skips the remaining fields.
				String value = AppInfo.service.getString("dis1", null);
				if (value != null) dispecinkUrlText.setText(value);
				value = decodeHex( AppInfo.service.getHexString("diu1", null) );
				if (value != null) dispecinkUserText.setText(value);
				value = decodeHex( AppInfo.service.getHexString("dip1", null) );
				if (value != null) dispecinkPassText.setText(value);
			}catch (Exception ex) {}

			dispecinkCheckbox.setSelection(isDispecinkIntegration());

			//Other tab
			otherTab = new Composite(tabFolder, SWT.NONE);
			// The other tab reuses the dispatch tab's FormLayout instance, which gives it the same
			// 10-pixel margins.
			otherTab.setLayout(dispatchFormLayout);
			TabItem otherTabItem = new TabItem(tabFolder, SWT.NONE);
			otherTabItem.setText("Ostatní");
			otherTabItem.setControl(otherTab);

			Group proxyGroup = new Group(otherTab, SWT.NONE);
			proxyGroup.setText("HTTP proxy:");
			formData = new FormData();
			proxyGroup.setLayoutData(formData);
			formData.top = new FormAttachment(0);
			formData.left = new FormAttachment(0);
			formData.right = new FormAttachment(100);
			FormLayout proxyGroupFormLayout = new FormLayout();
			proxyGroupFormLayout.marginRight = proxyGroupFormLayout.marginLeft = proxyGroupFormLayout.marginBottom = proxyGroupFormLayout.marginTop = 10;
			proxyGroup.setLayout(proxyGroupFormLayout);
			Text proxyServerText = new Text(proxyGroup, SWT.BORDER);
			proxyServerText.setText( AppInfo.service.getString("http.proxyHost", "") );
			FormData serverFormData = new FormData();
			proxyServerText.setLayoutData(serverFormData);
			// Proxy fields span 30 to 60 percent of the group width. Each label sits at the left
			// edge, centered on its field.
			serverFormData.left = new FormAttachment(30);
			serverFormData.right = new FormAttachment(60);
			serverFormData.top = new FormAttachment(0);
			Label proxyServerLabel = new Label(proxyGroup, SWT.NONE);
			proxyServerLabel.setText("Server:");
			formData = new FormData();
			proxyServerLabel.setLayoutData(formData);
			formData.left = new FormAttachment(0);
			formData.top = new FormAttachment(proxyServerText, 0, SWT.CENTER);
			Text proxyPortText = new Text(proxyGroup, SWT.BORDER);
			proxyPortText.setText( AppInfo.service.getString("http.proxyPort", "80") );
			FormData proxyPortFormData = new FormData();
			proxyPortText.setLayoutData(proxyPortFormData);
			proxyPortFormData.left = new FormAttachment(proxyServerText, 0, SWT.LEFT);
			proxyPortFormData.right = new FormAttachment(60);
			proxyPortFormData.top = new FormAttachment(proxyServerText, 5);
			proxyPortText.addVerifyListener(new LongTextLimitListener(this));
			Label proxyPortLabel = new Label(proxyGroup, SWT.NONE);
			proxyPortLabel.setText("Port:");
			formData = new FormData();
			proxyPortLabel.setLayoutData(formData);
			formData.left = new FormAttachment(0);
			formData.top = new FormAttachment(proxyPortText, 0, SWT.CENTER);
			Text proxyUserText = new Text(proxyGroup, SWT.BORDER);
			proxyUserText.setText( AppInfo.service.getString("http.proxyUser", "") );
			FormData proxyUserFormData = new FormData();
			proxyUserText.setLayoutData(proxyUserFormData);
			proxyUserFormData.left = new FormAttachment(proxyServerText, 0, SWT.LEFT);
			proxyUserFormData.right = new FormAttachment(60);
			proxyUserFormData.top = new FormAttachment(proxyPortText, 5);
			Label proxyUserLabel = new Label(proxyGroup, SWT.NONE);
			proxyUserLabel.setText("Uživatel:");
			formData = new FormData();
			proxyUserLabel.setLayoutData(formData);
			formData.left = new FormAttachment(0);
			formData.top = new FormAttachment(proxyUserText, 0, SWT.CENTER);
			Text proxyPasswordText = new Text(proxyGroup, SWT.BORDER | SWT.PASSWORD);
			proxyPasswordText.setText( AppInfo.service.getString("http.proxyPassword", "") );
			FormData proxyPwdFormData = new FormData();
			proxyPasswordText.setLayoutData(proxyPwdFormData);
			proxyPwdFormData.left = new FormAttachment(proxyServerText, 0, SWT.LEFT);
			proxyPwdFormData.right = new FormAttachment(60);
			proxyPwdFormData.top = new FormAttachment(proxyUserText, 5);
			Label proxyPwdLabel = new Label(proxyGroup, SWT.NONE);
			proxyPwdLabel.setText("Heslo:");
			formData = new FormData();
			proxyPwdLabel.setLayoutData(formData);
			formData.left = new FormAttachment(0);
			formData.top = new FormAttachment(proxyPasswordText, 0, SWT.CENTER);

			Button autoUpdateCheckbox = new Button(otherTab, SWT.CHECK);
			autoUpdateCheckbox.setText("automatická aktualizace programu " + AppInfo.getAppName());
			FormData autoUpdateFormData = new FormData();
			autoUpdateCheckbox.setLayoutData(autoUpdateFormData);
			autoUpdateFormData.left = new FormAttachment(0);
			autoUpdateFormData.right = new FormAttachment(100);
			autoUpdateFormData.top = new FormAttachment(proxyGroup, 10);
			// Automatic update is ticked unless AutomaticUpdate holds a value other than "1".
			autoUpdateCheckbox.setSelection(AppInfo.service.getString("AutomaticUpdate", "1").equals("1"));

			Button transportTimeCheckbox = new Button(otherTab, SWT.CHECK);
			transportTimeCheckbox.setText("kontrola času na dokladu 34 vzhledem k vykázané vzdálenosti");
			FormData transportTimeCheckboxFormData = new FormData();
			transportTimeCheckbox.setLayoutData(transportTimeCheckboxFormData);
			transportTimeCheckboxFormData.left = new FormAttachment(0);
			transportTimeCheckboxFormData.right = new FormAttachment(100);
			transportTimeCheckboxFormData.top = new FormAttachment(autoUpdateCheckbox, 10);
			transportTimeCheckbox.setSelection(isCheckTransportTime());

			Text maxSpeedText = new Text(otherTab, SWT.BORDER);
			// Shows getMaxAvgSpeed, so an unset value appears as 40.
			maxSpeedText.setText( String.valueOf(getMaxAvgSpeed()) );
			FormData maxSpeedTextFormData = new FormData();
			maxSpeedText.setLayoutData(maxSpeedTextFormData);
			maxSpeedTextFormData.left = new FormAttachment(30);
			maxSpeedTextFormData.right = new FormAttachment(60);
			maxSpeedTextFormData.top = new FormAttachment(transportTimeCheckbox, 5);
			maxSpeedText.addVerifyListener(new ShortTextLimitListener(this));
			Label maxSpeedLabel = new Label(otherTab, SWT.NONE);
			maxSpeedLabel.setText("Max. prům. rychlost [km/hod]:");
			FormData maxSpeedLabelFormData = new FormData();
			maxSpeedLabel.setLayoutData(maxSpeedLabelFormData);
			maxSpeedLabelFormData.left = new FormAttachment(0);
			maxSpeedLabelFormData.top = new FormAttachment(maxSpeedText, 0, SWT.CENTER);

		//--------------
		//OK & Cancel
		//--------------

			okButton = new Button(shell, SWT.PUSH);
			okButton.setText("&OK");
			okButton.setImage(GreenIcon.getImage());
			// The proxy, update, transport time and speed widgets are locals, so they are passed
			// to the save listener directly. The other inputs reach it through this dialog's
			// fields.
			okButton.addSelectionListener(new SaveSettingsListener(this, proxyServerText, proxyPortText, proxyUserText, proxyPasswordText, autoUpdateCheckbox, transportTimeCheckbox, maxSpeedText));
			formData = new FormData();
			okButton.setLayoutData(formData);
			// OK ends 10 pixels left of the middle and Cancel starts 10 pixels right of it.
			// Cancel's top follows OK's top, and both sit below the tab folder.
			formData.right = new FormAttachment(50, -10);
			formData.width = AppContext.scale(90);
			formData.top = new FormAttachment(tabFolder, 2*rowHeight/3);

			cancelButton = new Button(shell, SWT.PUSH | SWT.CANCEL);
			cancelButton.setText("&Storno");
			cancelButton.setToolTipText("zavřít okno");
			cancelButton.setImage(RedDotIcon.getImage());
			cancelButton.addSelectionListener(new CloseDialogListener(this));
			formData = new FormData();
			cancelButton.setLayoutData(formData);
			formData.left = new FormAttachment(50, 10);
			formData.width = AppContext.scale(90);
			formData.top = new FormAttachment(okButton, 0, SWT.TOP);

			//----------------
			//End of controls
			//----------------

		shell.layout();

		// Packing sizes the shell to its contents. It must happen before the centering below reads
		// the shell bounds.
		shell.pack();

		//Moving dialog in the center of parent shell
		if (parentShell != null) {
			// Centering example: parent x 100 and width 800 with a dialog width of 400 gives x =
			// 100 + 400 - 200 = 300; y is computed the same way.
			Rectangle parentBounds = parentShell.getBounds();
			Rectangle shellBounds = shell.getBounds();
			shell.setLocation(
				parentBounds.x + parentBounds.width/2 - shellBounds.width/2,
				parentBounds.y + parentBounds.height/2 - shellBounds.height/2);
		}

		this.shell.setImages(PreferencesIcons.getPreferencesIcons());
		this.shell.open();

		//-------------------------------
		//Modal dialog loop (event loop)
		//-------------------------------

		while (!this.shell.isDisposed()) {
			// Nested event loop on the default display. readAndDispatch handles one pending event
			// and returns false when none is waiting, and the thread then sleeps until the next
			// one. Exceptions from either call are swallowed so a failing event does not end the
			// loop, which runs until some handler disposes the shell.
			boolean di = true;
			Display display = Display.getDefault();
			try {
				di = display.readAndDispatch();
			}catch(Exception ex) {}
			if (!di) try {
				display.sleep();
			}catch(Exception ex) {}
		}
		// Returns result, which starts at 0 and is not assigned anywhere else in this class.
		this.shell.dispose();
		return result;
	}

	/**
	 * Rethrows any throwable without wrapping it, checked ones included.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At call sites T is inferred as RuntimeException, and the unchecked cast is erased, so
		// the original throwable is thrown as is, checked or not. The RuntimeException return type
		// lets callers write throw rethrow(e), which marks the code after it as unreachable.
		throw (T) thrown;
	}

}
