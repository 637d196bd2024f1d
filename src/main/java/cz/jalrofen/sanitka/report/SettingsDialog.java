package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.RightClickedCowboyIcon;
import cz.jalrofen.icons.XpmIconOne;
import cz.jalrofen.icons.stock.SaveIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.settings.SettingsService;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.DispatchDataSource;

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
		this.parentShell = parentShell;
	}

	/**
	 * Default constructor with no parent shell
	 */
	public SettingsDialog() {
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
		String path = AppInfo.service.getString("GdbPath", null);
		if (path == null) {
			try {
				path = AppInfo.getAppPath() + File.separator + "mapacz.gdb";
				File file = new File(path);
				if (!file.exists()) {
					path = SettingsService.getAppDataDir(AppInfo.service.appName) + File.separator + "mapacz.gdb";
				}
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
	    try {
	        final URL url = new URL(urlValue);
	        final int[] resultCode = new int[] {-1, 2000};
	        ContentLengthFetcher contentLengthFetcher = new ContentLengthFetcher(url, resultCode);
	        try {
		        contentLengthFetcher.start();
		        try {
		            contentLengthFetcher.join(2000L);
		        } catch (Exception e) {}
	        }finally {
		        try {
		        	contentLengthFetcher.interrupt();
		        }catch(Exception ex) {}
	        }
	        if (contentLengthFetcher.error != null) throw contentLengthFetcher.error;
	        return resultCode[0];
	    } catch (Throwable e) {
	        throw rethrow(e);
	    }
	}


	/**
	 * Returns dispecink integration if checked
	 * @return dispecink integration if checked
	 */
	public static boolean isDispecinkIntegration() {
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
		if (s == null) return s;
		String v = "";
		byte[] src = s.getBytes("UTF-8");
		for(int i=0; i < src.length; i++) {
			char c = (char)src[i];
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
		if (s == null) return s;
		byte[] buf = new byte[s.length() / 2];
		for(int i=0; i < buf.length; i++) {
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
		try {
			try {
				if (AppContext.clientDatabase != null) AppContext.clientDatabase.close();
			}catch(Throwable t) {}
			AppContext.clientDatabase = null;
			try {
				if (AppContext.dispatchClient != null) AppContext.dispatchClient.disconnect();
			}catch(Throwable t) {}
			AppContext.dispatchClient = null;

			if (isDispecinkIntegration()) {
				AppContext.dispatchServer = AppInfo.service.getString("dis1", null);
				try {
					AppContext.dispatchUser  = decodeHex( AppInfo.service.getHexString("diu1", null) );
					AppContext.dispatchPassword = decodeHex( AppInfo.service.getHexString("dip1", null) );
					if (AppContext.dispatchServer.isEmpty())
						throw new Exception("Connection to server failed [UnknownHostException: ]");
					AppContext.dispatchClient = new DispatchDataSource(AppContext.Log);
					try {
						AppContext.dispatchClient.login(
								AppContext.dispatchServer,
								AppContext.dispatchUser,
								AppContext.dispatchPassword);
					}catch(Exception ex) {
						AppContext.Log.error("Dispatching client error", ex);
						String message = ex.getMessage();
						if (message == null) message = "";
						if (
								    message.contains("UNEXPECTED_ERROR")
								 || message.contains("Input stream closed")
						){
							AppContext.logWarning("first login attempt failed", ex);
							AppContext.dispatchClient.login(

									AppContext.dispatchServer,
									AppContext.dispatchUser,
									AppContext.dispatchPassword);
						}else {
							throw ex;
						}
					}
				}catch(Exception ex) {
					try {
						if (AppContext.dispatchClient != null) AppContext.dispatchClient.disconnect();
					}catch(Throwable t) {}
					AppContext.dispatchClient = null;
					MessageBox messageBox = new MessageBox(
							AppContext.mainShell, SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK);
					messageBox.b(AppInfo.getAppName());
					messageBox.a("Došlo k chybě při připojování k serveru dispečinku:\n\n" + ex.getMessage());
					messageBox.b();
				}
				String url = AppInfo.service.getString("DispecinkClientUrl", null);
				try {
					if (url != null && !url.isEmpty()) {
						String user = SettingsDialog.decodeHex( AppInfo.service.getHexString("du3", null) );
						String password = SettingsDialog.decodeHex( AppInfo.service.getHexString("dp3", null) );
						AppContext.clientDatabase = new JdbcConnectionTask(
								"SELECT VAL from ID_INFO",
								url, user, password);
					}
				}catch(Exception ex) {
					MessageBox messageBox = new MessageBox(
							AppContext.mainShell, SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK);
					messageBox.b(AppInfo.getAppName());
					messageBox.a("Došlo k chybě při připojování klientské databáze dispečinku:\n\n" + ex.getMessage());
					messageBox.b();
				}
			}
		}finally {
			try {
				AppContext.disconnectMap();
			}catch (Exception ex) {}
			if (AppContext.mainWindow != null) {
				try {
					AppContext.shutdownMainWindow();
				}catch (Exception ex) {}
			}
		}
	}

	/**
	 * Show dialog modally and return result code of the method
	 * @return result code of this dialog
	 */
	public int showDialog() {
		if (parentShell == null) {
			shell = new Shell(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		}else {
			shell = new Shell(parentShell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		}
		shell.a("Nastavení");
		shell.a(new FocusKeyListener(this));
		int rowHeight = AppContext.getRowHeight();

		FormLayout formLayout = new FormLayout();
		formLayout.e = formLayout.c = formLayout.d = formLayout.f = 2*rowHeight/3;
		shell.a(formLayout);

		//--------------
		//Tab group
		//--------------

			tabFolder = new TabFolder(shell, 0);
			FormData tabFolderFormData = new FormData();
			tabFolder.a(tabFolderFormData);
			tabFolderFormData.c = new FormAttachment(0);
			tabFolderFormData.a = AppContext.scale(550);
			tabFolderFormData.e = new FormAttachment(0);
			tabFolderFormData.b = AppContext.scale(11*rowHeight);

			//-----------
			//Map tab
			//-----------

			mapTab = new Composite(tabFolder, 0);
			mapTab.a(new FormLayout());
			TabItem routingTabItem = new TabItem(tabFolder, 0);
			routingTabItem.a("MapaCZ.info");
			routingTabItem.a(mapTab);

			Label transitPathLabel = new Label(mapTab, 0);
			transitPathLabel.a("Složka s &daty:");

			transitPathCombo = new Combo(mapTab, SWT.DROP_DOWN | SWT.BORDER);
			transitPathCombo.d(AppInfo.service.getString("TranisPath", ""));
			try {
				for (int i = 0; i < 3; i++) {
					String path = AppInfo.service.getString("TranisPath_" + i, null);
					if (path != null) transitPathCombo.a(path);
				}
			}catch(Exception ex) {}

			Button gdbChooserButton = new Button(mapTab, SWT.PUSH | SWT.CENTER);
			FormData mapPathFormData = new FormData();
			transitPathCombo.a(mapPathFormData);
			mapPathFormData.c = new FormAttachment(transitPathLabel, AppContext.scale(15));
			mapPathFormData.d = new FormAttachment(gdbChooserButton, -6);
			mapPathFormData.e = wmsUrlText != null ? new FormAttachment(wmsUrlText, 8) : new FormAttachment(0, 14);
			FormData formData = new FormData();
			transitPathLabel.a(formData);
			formData.c = new FormAttachment(0, 10);
			formData.a = 100;
			formData.e = new FormAttachment(transitPathCombo, 0, SWT.CENTER);
			formData = new FormData();
			gdbChooserButton.a(formData);
			formData.d = new FormAttachment(100, -10);
			formData.a = rowHeight + 2;
			formData.e = new FormAttachment(transitPathCombo, 0, SWT.CENTER);
			formData.b = rowHeight;
			gdbChooserButton.c("vyhledat složku");
			gdbChooserButton.b(XpmIconOne.getImage());
			gdbChooserButton.a(new DirectoryChooserListener(this));

			Label methodLabel = new Label(mapTab, 0);
			methodLabel.a("&Metoda výpočtu:");
			formData = new FormData();
			methodLabel.a(formData);
			formData.c = new FormAttachment(0, 10);
			formData.e = new FormAttachment(transitPathCombo, 11);
			formData.b = rowHeight;

			methodCombo = new Combo(mapTab, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
			FormData mapMethodFormData = new FormData();
			methodCombo.a(mapMethodFormData);
			mapMethodFormData.c = new FormAttachment(transitPathCombo, 0, SWT.LEFT);
			mapMethodFormData.a = AppContext.scale(100);
			mapMethodFormData.e = new FormAttachment(transitPathCombo, 8);
			mapMethodFormData.b = rowHeight;
			methodCombo.a("nejkratší");
			methodCombo.a("nejrychlejší");
			methodCombo.a("Sanitka");
			methodCombo.c("metoda výpočtu vzdálenosti");

			try {
				AppContext.vehicleDistanceMethod = Integer.parseInt(AppContext.getSetting("VZDALENOST_MET"));
			}catch(Exception ex) {
				AppContext.vehicleDistanceMethod = 6;
			}
			if (AppContext.vehicleDistanceMethod == 42) AppContext.vehicleDistanceMethod = 40;
			if (AppContext.vehicleDistanceMethod != 40 && AppContext.vehicleDistanceMethod != 41) AppContext.vehicleDistanceMethod = 6;
			switch(AppContext.vehicleDistanceMethod) {
			case 40: methodCombo.i(0); break;
			case 41: methodCombo.i(1); break;
			default: methodCombo.i(2);
			}

			showErrorCheckbox = new Button(mapTab, SWT.CHECK);
			FormData showErrorFormData = new FormData();
			showErrorCheckbox.a(showErrorFormData);
			showErrorFormData.c = new FormAttachment(0, 10);
			showErrorFormData.d = new FormAttachment(100, -10);
			showErrorFormData.e = new FormAttachment(methodCombo, 8);
			showErrorFormData.b = rowHeight;
			showErrorCheckbox.a(" zobrazovat chybu napojení na MapaCZ.info při inicializaci programu");
			try {
				showErrorCheckbox.g( AppInfo.service.getString("ShowKlmError", "1").equals("1") );
			}catch(Exception ex) {
				showErrorCheckbox.g(true);
			}

			//-----------------
			//Map source group
			//-----------------

			Group mapGroup = new Group(mapTab, 0);
			mapGroup.a("Zdroj mapového podkladu:");
			FormData mapGroupFormData = new FormData();
			mapGroup.a(mapGroupFormData);
			mapGroupFormData.c = new FormAttachment(0, 10);
			mapGroupFormData.d = new FormAttachment(100, -10);
			mapGroupFormData.e = new FormAttachment(showErrorCheckbox, 10);
			FormLayout mapGroupFormLayout = new FormLayout();
			mapGroupFormLayout.e = mapGroupFormLayout.c = mapGroupFormLayout.f = mapGroupFormLayout.d = 10;
			mapGroup.a(mapGroupFormLayout);

			//---WMS option
			wmsCheckbox = new Button(mapGroup, SWT.RADIO);
			wmsCheckbox.a("webová mapová služba (WMS):");
			wmsCheckbox.g(getMapOption() == 0);
			FormData wmsCheckboxFormData = new FormData();
			wmsCheckbox.a(wmsCheckboxFormData);
			wmsCheckboxFormData.c = new FormAttachment(0);
			wmsCheckboxFormData.d = new FormAttachment(100);
			wmsCheckboxFormData.e = new FormAttachment(0);
			Label wmsUrlLabel = new Label(mapGroup, 0);
			wmsUrlLabel.a("&URL:");
			wmsUrlText = new Text(mapGroup, SWT.SINGLE | SWT.BORDER);
			wmsUrlText.b(AppInfo.service.getString("WmsUrl", ""));
			wmsUrlText.a(new DisableProxyListener(this));

			FormData wmsUrlTextFormData = new FormData();
			wmsUrlText.a(wmsUrlTextFormData);
			wmsUrlTextFormData.c = new FormAttachment(wmsUrlLabel, 10);
			wmsUrlTextFormData.d = new FormAttachment(100);
			wmsUrlTextFormData.e = new FormAttachment(wmsCheckbox, 2);
			formData = new FormData();
			wmsUrlLabel.a(formData);
			formData.c = new FormAttachment(0, 15);
			formData.e = new FormAttachment(wmsUrlText, 0, SWT.CENTER);

			//---GDB option
			gdbCheckbox = new Button(mapGroup, SWT.RADIO);
			gdbCheckbox.a("geografická databáze (GDB):");
			gdbCheckbox.g(getMapOption() == 1);// local
			FormData gdbCheckboxFormData = new FormData();
			gdbCheckbox.a(gdbCheckboxFormData);
			gdbCheckboxFormData.c = new FormAttachment(0);
			gdbCheckboxFormData.d = new FormAttachment(100);
			gdbCheckboxFormData.e = new FormAttachment(wmsUrlText, 10);
			Label gdbPanLabel = new Label(mapGroup, 0);
			gdbPanLabel.a("&Soubor:");
			gdbPathText = new Text(mapGroup, SWT.SINGLE | SWT.BORDER);
			gdbPathText.b(AppInfo.service.getString("GdbPath", ""));
			gdbPathText.a(new EnableProxyListener(this));
			gdbChooserButton = new Button(mapGroup, SWT.CENTER);
			gdbChooserButton.a("...");
			gdbChooserButton.c("vyhledat soubor geografické databáze");
			gdbChooserButton.a(new GdbFileChooserListener(this));
			Button gdbDownloadButton = new Button(mapGroup, SWT.CENTER);
			gdbDownloadButton.b(SaveIcon.getSaveIcon(16));
			gdbDownloadButton.a("Stáhnout geografickou databázi z internetu");
			gdbDownloadButton.a(new MapDownloadListener(this));

			FormData gdbPathTextFormData = new FormData();
			gdbPathText.a(gdbPathTextFormData);
			gdbPathTextFormData.c = new FormAttachment(gdbPanLabel, 10);
			gdbPathTextFormData.d = new FormAttachment(gdbChooserButton, -5);
			gdbPathTextFormData.e = new FormAttachment(gdbCheckbox, 2);
			formData = new FormData();
			gdbPanLabel.a(formData);
			formData.c = new FormAttachment(0, 15);
			formData.e = new FormAttachment(gdbPathText, 0, SWT.CENTER);
			formData = new FormData();
			gdbChooserButton.a(formData);
			formData.a = AppSupport.getCharHeight() + 4;
			formData.d = new FormAttachment(100);
			formData.e = new FormAttachment(gdbPathText, 0, SWT.UP);
			formData.f = new FormAttachment(gdbPathText, 0, SWT.DOWN);
			formData = new FormData();
			gdbDownloadButton.a(formData);
			formData.a = AppSupport.getCharHeight() + 4;
			formData.e = new FormAttachment(gdbPathText, 5);
			formData.c = new FormAttachment(gdbPathText, 0, SWT.LEFT);
			formData.d = new FormAttachment(gdbPathText, 0, SWT.RIGHT);
			mapGroup.aR();

			//-----------------
			//Methodology tab
			//-----------------

			methodTab = new Composite(tabFolder, 0);
			methodTab.a(new FormLayout());
			TabItem methodTabItem = new TabItem(tabFolder, 0);
			methodTabItem.a("Metodiky");
			methodTabItem.a(methodTab);

			Label methodLabel6 = new Label(methodTab, 0);
			methodLabel6.a("Platnost metodiky 6.2, doplněk č. 8:");
			FormData methodLabel6FormData = new FormData();
			methodLabel6.a(methodLabel6FormData);
			methodLabel6FormData.c = new FormAttachment(0, 10);
			methodLabel6FormData.d = new FormAttachment(100, -3*rowHeight - 20);
			methodLabel6FormData.e = new FormAttachment(0, 17);
			methodLabel6FormData.b = rowHeight;

			monthCombo = new Combo(methodTab, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
			FormData monthFormData = new FormData();
			monthCombo.a(monthFormData);
			monthFormData.d = new FormAttachment(100, -14);
			monthFormData.a = 3*rowHeight/2;
			monthFormData.e = new FormAttachment(0, 14);
			monthFormData.b = rowHeight;
			monthCombo.a("09/09");
			monthCombo.a("10/09");
			monthCombo.a("11/09");
			monthCombo.a("12/09");
			monthCombo.a("01/10");

			//Setting possible validity date of methodology:
			if (validity.year == 2009 && validity.month >= 9 && validity.month <= 12) {
				monthCombo.i(validity.month - 9);
			}else {
				monthCombo.i(4); // default: 01/10
			}


			//--------------
			//Dispatch tab
			//--------------

			dispatchTab = new Composite(tabFolder, SWT.NONE);
			FormLayout dispatchFormLayout = new FormLayout();
			dispatchFormLayout.e = dispatchFormLayout.c = dispatchFormLayout.d = dispatchFormLayout.f = 10;
			dispatchTab.a(dispatchFormLayout);
			TabItem dispatchTabItem = new TabItem(tabFolder, SWT.NONE);
			dispatchTabItem.a("Dispečink.info");
			dispatchTabItem.a(dispatchTab);

			//Server
			Label dispecinkUrlLabel = new Label(dispatchTab, SWT.NONE);
			dispecinkUrlLabel.a("Server Dispečink.info:");
			dispecinkUrlText = new Text(dispatchTab, SWT.SINGLE | SWT.BORDER);
			formData = new FormData();
			dispecinkUrlLabel.a(formData);
			formData.e = new FormAttachment(dispecinkUrlText, 0, SWT.CENTER);
			formData.c = new FormAttachment(0);
			formData = new FormData();
			formData.e = new FormAttachment(0);
			dispecinkUrlText.a(formData);
			formData.c = new FormAttachment(dispecinkUrlLabel, 25);
			formData.a = 150;

			//User
			Label dispecinkUserLabel = new Label(dispatchTab, SWT.NONE);
			dispecinkUserLabel.a("Uživatel Dispečink.info:");
			dispecinkUserText = new Text(dispatchTab, SWT.SINGLE | SWT.BORDER);
			formData = new FormData();
			dispecinkUserLabel.a(formData);
			formData.e = new FormAttachment(dispecinkUserText, 0, SWT.CENTER);
			formData.c = new FormAttachment(0);
			formData = new FormData();
			dispecinkUserText.a(formData);
			formData.e = new FormAttachment(dispecinkUrlText, 5);
			formData.c = new FormAttachment(dispecinkUrlText, 0, SWT.LEFT);
			formData.a = 150;

			//Password
			Label dispecinkPassLabel = new Label(dispatchTab, SWT.NONE);
			dispecinkPassLabel.a("Heslo uživatele:");
			dispecinkPassText = new Text(dispatchTab, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
			formData = new FormData();
			dispecinkPassLabel.a(formData);
			formData.e = new FormAttachment(dispecinkPassText, 0, SWT.CENTER);
			formData.c = new FormAttachment(0);
			formData = new FormData();
			dispecinkPassText.a(formData);
			formData.e = new FormAttachment(dispecinkUserText, 5);
			formData.c = new FormAttachment(dispecinkUrlText, 0, SWT.LEFT);
			formData.a = 150;

			dispecinkCheckbox = new Button(dispatchTab, SWT.CHECK);
			dispecinkCheckbox.a("pracovat s číselníky/seznamy Dispečink.info");
			FormData dispecinkCheckboxFormData = new FormData();
			dispecinkCheckbox.a(dispecinkCheckboxFormData);
			dispecinkCheckboxFormData.e = new FormAttachment(dispecinkPassText, 20);
			dispecinkCheckboxFormData.c = new FormAttachment(0);

			String compactText = "Vytvořte v aplikaci Dispečink.info uživatele-dispečera (pro každou instanci "
					+ "Sanitka.info jednoho) a zadejte jeho přihlašovací údaje zde. Sanitka.info se s těmito údaji "
					+ "připojí k serveru Dispečink.info, pro něhož bude Sanitka.info představovat dalšího dispečerského klienta.";
			Label labelCompactText = new Label(dispatchTab, SWT.WRAP);
			labelCompactText.b( labelCompactText.bz().a(3) );
			labelCompactText.a(compactText);
			FormData labelFormData = new FormData();
			labelCompactText.a(labelFormData);
			labelFormData.f = new FormAttachment(100);
			labelFormData.c = new FormAttachment(0);
			labelFormData.d = new FormAttachment(100);

			try {
				String value = AppInfo.service.getString("dis1", null);
				if (value != null) dispecinkUrlText.b(value);
				value = decodeHex( AppInfo.service.getHexString("diu1", null) );
				if (value != null) dispecinkUserText.b(value);
				value = decodeHex( AppInfo.service.getHexString("dip1", null) );
				if (value != null) dispecinkPassText.b(value);
			}catch (Exception ex) {}

			dispecinkCheckbox.g(isDispecinkIntegration());

			//Other tab
			otherTab = new Composite(tabFolder, SWT.NONE);
			otherTab.a(dispatchFormLayout);
			TabItem otherTabItem = new TabItem(tabFolder, SWT.NONE);
			otherTabItem.a("Ostatní");
			otherTabItem.a(otherTab);

			Group proxyGroup = new Group(otherTab, SWT.NONE);
			proxyGroup.a("HTTP proxy:");
			formData = new FormData();
			proxyGroup.a(formData);
			formData.e = new FormAttachment(0);
			formData.c = new FormAttachment(0);
			formData.d = new FormAttachment(100);
			FormLayout proxyGroupFormLayout = new FormLayout();
			proxyGroupFormLayout.e = proxyGroupFormLayout.c = proxyGroupFormLayout.f = proxyGroupFormLayout.d = 10;
			proxyGroup.a(proxyGroupFormLayout);
			Text proxyServerText = new Text(proxyGroup, SWT.BORDER);
			proxyServerText.b( AppInfo.service.getString("http.proxyHost", "") );
			FormData serverFormData = new FormData();
			proxyServerText.a(serverFormData);
			serverFormData.c = new FormAttachment(30);
			serverFormData.d = new FormAttachment(60);
			serverFormData.e = new FormAttachment(0);
			Label proxyServerLabel = new Label(proxyGroup, SWT.NONE);
			proxyServerLabel.a("Server:");
			formData = new FormData();
			proxyServerLabel.a(formData);
			formData.c = new FormAttachment(0);
			formData.e = new FormAttachment(proxyServerText, 0, SWT.CENTER);
			Text proxyPortText = new Text(proxyGroup, SWT.BORDER);
			proxyPortText.b( AppInfo.service.getString("http.proxyPort", "80") );
			FormData proxyPortFormData = new FormData();
			proxyPortText.a(proxyPortFormData);
			proxyPortFormData.c = new FormAttachment(proxyServerText, 0, SWT.LEFT);
			proxyPortFormData.d = new FormAttachment(60);
			proxyPortFormData.e = new FormAttachment(proxyServerText, 5);
			proxyPortText.a(new LongTextLimitListener(this));
			Label proxyPortLabel = new Label(proxyGroup, SWT.NONE);
			proxyPortLabel.a("Port:");
			formData = new FormData();
			proxyPortLabel.a(formData);
			formData.c = new FormAttachment(0);
			formData.e = new FormAttachment(proxyPortText, 0, SWT.CENTER);
			Text proxyUserText = new Text(proxyGroup, SWT.BORDER);
			proxyUserText.b( AppInfo.service.getString("http.proxyUser", "") );
			FormData proxyUserFormData = new FormData();
			proxyUserText.a(proxyUserFormData);
			proxyUserFormData.c = new FormAttachment(proxyServerText, 0, SWT.LEFT);
			proxyUserFormData.d = new FormAttachment(60);
			proxyUserFormData.e = new FormAttachment(proxyPortText, 5);
			Label proxyUserLabel = new Label(proxyGroup, SWT.NONE);
			proxyUserLabel.a("Uživatel:");
			formData = new FormData();
			proxyUserLabel.a(formData);
			formData.c = new FormAttachment(0);
			formData.e = new FormAttachment(proxyUserText, 0, SWT.CENTER);
			Text proxyPasswordText = new Text(proxyGroup, SWT.BORDER | SWT.PASSWORD);
			proxyPasswordText.b( AppInfo.service.getString("http.proxyPassword", "") );
			FormData proxyPwdFormData = new FormData();
			proxyPasswordText.a(proxyPwdFormData);
			proxyPwdFormData.c = new FormAttachment(proxyServerText, 0, SWT.LEFT);
			proxyPwdFormData.d = new FormAttachment(60);
			proxyPwdFormData.e = new FormAttachment(proxyUserText, 5);
			Label proxyPwdLabel = new Label(proxyGroup, SWT.NONE);
			proxyPwdLabel.a("Heslo:");
			formData = new FormData();
			proxyPwdLabel.a(formData);
			formData.c = new FormAttachment(0);
			formData.e = new FormAttachment(proxyPasswordText, 0, SWT.CENTER);

			Button autoUpdateCheckbox = new Button(otherTab, SWT.CHECK);
			autoUpdateCheckbox.a("automatická aktualizace programu " + AppInfo.getAppName());
			FormData autoUpdateFormData = new FormData();
			autoUpdateCheckbox.a(autoUpdateFormData);
			autoUpdateFormData.c = new FormAttachment(0);
			autoUpdateFormData.d = new FormAttachment(100);
			autoUpdateFormData.e = new FormAttachment(proxyGroup, 10);
			autoUpdateCheckbox.g(AppInfo.service.getString("AutomaticUpdate", "1").equals("1"));

			Button transportTimeCheckbox = new Button(otherTab, SWT.CHECK);
			transportTimeCheckbox.a("kontrola času na dokladu 34 vzhledem k vykázané vzdálenosti");
			FormData transportTimeCheckboxFormData = new FormData();
			transportTimeCheckbox.a(transportTimeCheckboxFormData);
			transportTimeCheckboxFormData.c = new FormAttachment(0);
			transportTimeCheckboxFormData.d = new FormAttachment(100);
			transportTimeCheckboxFormData.e = new FormAttachment(autoUpdateCheckbox, 10);
			transportTimeCheckbox.g(isCheckTransportTime());

			Text maxSpeedText = new Text(otherTab, SWT.BORDER);
			maxSpeedText.b( String.valueOf(getMaxAvgSpeed()) );
			FormData maxSpeedTextFormData = new FormData();
			maxSpeedText.a(maxSpeedTextFormData);
			maxSpeedTextFormData.c = new FormAttachment(30);
			maxSpeedTextFormData.d = new FormAttachment(60);
			maxSpeedTextFormData.e = new FormAttachment(transportTimeCheckbox, 5);
			maxSpeedText.a(new ShortTextLimitListener(this));
			Label maxSpeedLabel = new Label(otherTab, SWT.NONE);
			maxSpeedLabel.a("Max. prům. rychlost [km/hod]:");
			FormData maxSpeedLabelFormData = new FormData();
			maxSpeedLabel.a(maxSpeedLabelFormData);
			maxSpeedLabelFormData.c = new FormAttachment(0);
			maxSpeedLabelFormData.e = new FormAttachment(maxSpeedText, 0, SWT.CENTER);

		//--------------
		//OK & Cancel
		//--------------

			okButton = new Button(shell, SWT.PUSH);
			okButton.a("&OK");
			okButton.b(GreenIcon.getImage());
			okButton.a(new SaveSettingsListener(this, proxyServerText, proxyPortText, proxyUserText, proxyPasswordText, autoUpdateCheckbox, transportTimeCheckbox, maxSpeedText));
			formData = new FormData();
			okButton.a(formData);
			formData.d = new FormAttachment(50, -10);
			formData.a = AppContext.scale(90);
			formData.e = new FormAttachment(tabFolder, 2*rowHeight/3);

			cancelButton = new Button(shell, SWT.PUSH | SWT.CANCEL);
			cancelButton.a("&Storno");
			cancelButton.c("zavřít okno");
			cancelButton.b(RedDotIcon.getImage());
			cancelButton.a(new CloseDialogListener(this));
			formData = new FormData();
			cancelButton.a(formData);
			formData.c = new FormAttachment(50, 10);
			formData.a = AppContext.scale(90);
			formData.e = new FormAttachment(okButton, 0, SWT.TOP);

			//----------------
			//End of controls
			//----------------

		shell.U();

		shell.aR();

		//Moving dialog in the center of parent shell
		if (parentShell != null) {
			Rectangle parentBounds = parentShell.ar();
			Rectangle shellBounds = shell.ar();
			shell.E(
				parentBounds.a + parentBounds.c/2 - shellBounds.c/2,
				parentBounds.b + parentBounds.d/2 - shellBounds.d/2);
		}

		this.shell.b(RightClickedCowboyIcon.getImage());
		this.shell.bl();

		//-------------------------------
		//Modal dialog loop (event loop)
		//-------------------------------

		while (!this.shell.bA()) {
			boolean di = true;
			Display display = Display.s();
			try {
				di = display.G();
			}catch(Exception ex) {}
			if (!di) try {
				display.K();
			}catch(Exception ex) {}
		}
		this.shell.h();
		return result;
	}

	/**
	 * Rethrows any throwable without wrapping it, checked ones included.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
