package cz.jalrofen.lib.dialog;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.lib.j.StringUtils;

import java.io.IOException;

import org.eclipse.swt.internal.win32.DEVMODE;
import org.eclipse.swt.internal.win32.DEVMODEA;
import org.eclipse.swt.internal.win32.DEVMODEW;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.PRINTDLG;
import org.eclipse.swt.internal.win32.TCHAR;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.S;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.u;

/**
 * Holds the printer-settings dialog state, plus static helpers that pick, show and store printer
 * data. The printer list is shared by all instances.
 */
public class ConfigDialog
{
  public K parentControl = null;

  /**
   * Filled once when the class loads. findPrinter may later replace its entries in place.
   */
  public static org.eclipse.swt.printing.c[] printers = org.eclipse.swt.printing.b.o();

  public static org.eclipse.swt.printing.c defaultPrinter;
  /**
   * Matches the stored printer.name against the list. When several printers share that name, the
   * last match wins.
   */
  static
  {
	org.eclipse.swt.printing.c lastPrinter = org.eclipse.swt.printing.b.p();

	if (lastPrinter == null && printers != null && printers.length > 0)
	  defaultPrinter = printers[0];

	// Getting last printer selection in properties
	String defaultPrinterName = AppInfo.service.getString("printer.name", "");

	// Searching last printer in list
	for (org.eclipse.swt.printing.c printer : printers)
	  if (defaultPrinterName.equals(printer.b))
		lastPrinter = printer;

	// Last selected printer if found, else the system default
	defaultPrinter = lastPrinter;
  }

  /**
   * Shows the native print dialog, seeded from printerData, then defaultPrinter, then empty data.
   * Returns the chosen data, or the passed-in value on cancel. defaultPrinter is always updated to
   * the returned value.
   */
  public static org.eclipse.swt.printing.c showPrintDialog(K parent, org.eclipse.swt.printing.c printerData)
  {
	if (printerData == null)
	  printerData = defaultPrinter;

	org.eclipse.swt.printing.a_2 dialog = new org.eclipse.swt.printing.a_2(parent, 32768);
	org.eclipse.swt.printing.c initialData = printerData;
	if (initialData == null)
	  initialData = new org.eclipse.swt.printing.c();

	dialog.b = initialData;
	dialog.b(AppSupport.translate("Printer settings"));
	org.eclipse.swt.printing.c result = null;
	org.eclipse.swt.widgets.f shell = dialog.d;
	int style = dialog.c;
	int hwndOwner = shell.K;
	int hwndParent = shell.K;
	boolean enabled = false;
	if (!OS.IsWinCE && OS.WIN32_VERSION >= OS.VERSION (4, 10)) {
	  // Orientation bits differ from the parent: use a temporary owner window
	  int orientation = style & 0x6000000;
	  if (orientation != (shell.g() & 0x6000000)) {
		int bits2 = 0x100000;
		if (orientation == 0x4000000) {
		  bits2 = 0x500000;
		}
		// Integer.MIN_VALUE = CW_USEDEFAULT
		hwndOwner = OS.CreateWindowEx (bits2, org.eclipse.swt.printing.a_2.a, null, 0, Integer.MIN_VALUE, 0, Integer.MIN_VALUE, 0, hwndParent, 0, OS.GetModuleHandle (null), null);
		// The parent is re-enabled at the end only if it was enabled here.
		enabled = OS.IsWindowEnabled (hwndParent);
		if (enabled) OS.EnableWindow (hwndParent, false);
	  }
	}
	PRINTDLG printdlg = new PRINTDLG ();
	printdlg.lStructSize = PRINTDLG.sizeof;
	printdlg.hwndOwner = hwndOwner;
	boolean success = false;
	// The stored device name is passed on only if the printer is still installed.
	if (dialog.b.b != null) {
	  org.eclipse.swt.printing.c[] data = org.eclipse.swt.printing.b.o();
	  if (data.length > 0) {
		for (int i = 0; i < data.length; i++) {
		  if (data[i].b.equals (dialog.b.b)) {
			success = true;
			break;
		  }
		}
	  }
	  if (success) {
		TCHAR devNames = new TCHAR (0, dialog.b.b, true);
		int byteCount = devNames.length () * TCHAR.sizeof;
		short [] devNameValues = new short [4];
		// The device-name offset counts characters and points past the four-short header. The name
		// is copied there below.
		devNameValues[1] = 4;
		// 0x42 = GMEM_ZEROINIT | GMEM_MOVEABLE
		int hDevNames = OS.GlobalAlloc (0x42, devNameValues.length * 2 + byteCount);
		int pDevNames = OS.GlobalLock (hDevNames);
		OS.MoveMemory (pDevNames, devNameValues, devNameValues.length * 2);
		OS.MoveMemory (pDevNames + (devNameValues.length * 2), devNames, byteCount);
		OS.GlobalUnlock (hDevNames);
		printdlg.hDevNames = hDevNames;
	  }
	}
	org.eclipse.swt.widgets.m display = shell.bz ();
	// An unknown printer is replaced by the system default, fetched without showing UI. Its names
	// handle is dropped so the dialog fills it again.
	if (!success) {
	  // 0x400 = PD_RETURNDEFAULT
	  printdlg.Flags = 0x400;
	  success = OS.PrintDlg (printdlg);
	  if (success && printdlg.hDevNames != 0) {
		OS.GlobalFree (printdlg.hDevNames);
		printdlg.hDevNames = 0;
	  }
	}
	if (success) {
	  // Stored driver data replaces the default mode buffer. The old handle is freed so it does
	  // not leak.
	  if (dialog.b.l != null && dialog.b.l.length != 0) {
		byte [] driverData = dialog.b.l;
		int hDevMode = OS.GlobalAlloc (0x42, driverData.length);
		int hMem = OS.GlobalLock (hDevMode);
		OS.MoveMemory (hMem, driverData, driverData.length);
		OS.GlobalUnlock (hDevMode);
		if (printdlg.hDevMode != 0) OS.GlobalFree (printdlg.hDevMode);
		printdlg.hDevMode = hDevMode;
	  }
	  int hDevMode = printdlg.hDevMode;
	  // A zeroed buffer keeps the fields written below well defined.
	  if (hDevMode == 0) {
		hDevMode = OS.GlobalAlloc (0x42, DEVMODE.sizeof);
		printdlg.hDevMode = hDevMode;
	  }
	  int pDevMode = OS.GlobalLock (hDevMode);
	  DEVMODE devMode = OS.IsUnicode ? (DEVMODE)new DEVMODEW () : new DEVMODEA ();
	  OS.MoveMemory (devMode, pDevMode, OS.IsUnicode ? OS.DEVMODEW_sizeof() : OS.DEVMODEA_sizeof());
	  if (dialog.b.b  != null) {
		// At most 31 characters, so the zeroed last slot stays as the terminator.
		int length = Math.min(dialog.b.b.length (), 31);
		if (OS.IsUnicode) {
		  for (int i=0; i < length; i++) {
			((DEVMODEW)devMode).dmDeviceName[i] = (char)dialog.b.b.charAt (i);
		  }
		} else {
		  byte [] bytes = dialog.b.b.getBytes ();
		  for (int i=0; i < length; i++) {
			((DEVMODEA)devMode).dmDeviceName[i] = bytes[i];
		  }
		}
	  }
	  // orientation
	  devMode.dmFields |= 1;
	  // Any value other than 1 is sent as landscape.
	  devMode.dmOrientation = (dialog.b.j == 1) ? (short)1 : (short)2;
	  if (dialog.b.h != 1) {
		// copies
		devMode.dmFields |= 0x100;
		devMode.dmCopies = (short)dialog.b.h;
	  }
	  if (dialog.b.i) {
		// collate
		devMode.dmFields |= 0x8000;
		devMode.dmCollate = 1;
	  }
	  // A value of -1 leaves duplex as the driver set it.
	  if (dialog.b.k != -1) {
		// duplex
		devMode.dmFields |= 0x1000;
		// 1 maps to 2 and 2 maps to 3; anything else is simplex. The reverse mapping is applied
		// when reading the result.
		switch (dialog.b.k) {
		case 1:
		  devMode.dmDuplex = 2;
		  break;
		case 2:
		  devMode.dmDuplex = 3;
		  break;
		default:
		  devMode.dmDuplex = 1;
		  break;
		}
	  }
	  OS.MoveMemory (pDevMode, devMode, OS.IsUnicode ? OS.DEVMODEW_sizeof() : OS.DEVMODEA_sizeof());
	  OS.GlobalUnlock (hDevMode);
	  // 0x40000 = PD_USEDEVMODECOPIESANDCOLLATE
	  printdlg.Flags = 0x40000;
	  if (dialog.b.f) {
		// print to file
		printdlg.Flags |= 0x20;
	  }
	  switch (dialog.b.c) {
	  case 1:
		// page numbers
		printdlg.Flags |= 2;
		break;
	  case 2:
		// selection
		printdlg.Flags |= 1;
		break;
	  default:
		printdlg.Flags |= 0;
	  }
	  printdlg.nMinPage = 1;
	  // -1 in the 16-bit field reads as 65535, so any page up to that is allowed.
	  printdlg.nMaxPage = -1;
	  // Clamped to 1..65535. For example 0 becomes 1, and 70000 becomes 65535, stored as -1 and
	  // read back with & 0xFFFF.
	  printdlg.nFromPage = (short) Math.min(0xFFFF, Math.max(1, dialog.b.d));
	  printdlg.nToPage = (short) Math.min(0xFFFF, Math.max(1, dialog.b.e));

	  // Modal styles disable the other enabled shells while the dialog is open
	  K[] shells = display.z ();
	  if ((dialog.c & 0x30000) != 0) {
		for (int i=0; i<shells.length; i++) {
		  if (shells[i].aN() && shells[i] != shell) {
			shells[i].c (false);
		  } else {
			// Shells that were not disabled are nulled, so only the ones disabled here are
			// re-enabled.
			shells[i] = null;
		  }
		}
	  }

	  String RUN_MESSAGES_IN_IDLE_KEY = "org.eclipse.swt.internal.win32.runMessagesInIdle";
	  // The previous value is put back right after the modal call, so the setting spans only the
	  // dialog.
	  Object oldRunMessagesInIdle = display.a(RUN_MESSAGES_IN_IDLE_KEY);
	  display.a(RUN_MESSAGES_IN_IDLE_KEY, Boolean.TRUE);
	  success = OS.PrintDlg (printdlg);
	  display.a(RUN_MESSAGES_IN_IDLE_KEY, oldRunMessagesInIdle);

	  if ((dialog.c & 0x30000) != 0) {
		for (int i=0; i<shells.length; i++) {
		  if (shells[i] != null && !shells[i].bA ()) {
			shells[i].c (true);
		  }
		}
	  }
	  if (success) {
		int hDevNames = printdlg.hDevNames;
		// Rounded down to whole characters. For example, 105 bytes with 2-byte characters gives
		// 104.
		int devNamesSize = OS.GlobalSize(hDevNames) / TCHAR.sizeof * TCHAR.sizeof;
		int pDevNames = OS.GlobalLock (hDevNames);
		short [] devNamesVals = new short [4];
		OS.MoveMemory (devNamesVals, pDevNames, 4 * 2);
		TCHAR devNames = new TCHAR (0, devNamesSize);
		OS.MoveMemory (devNames, pDevNames, devNamesSize);
		OS.GlobalUnlock (hDevNames);
		int driverOffset = devNamesVals[0];
		int deviceOffset = devNamesVals[1];

		int index = 0;
		// The bound stops the scan at the buffer end if no terminator is found.
		while (driverOffset + index < devNamesSize) {
		  if (devNames.tcharAt (driverOffset + index) == 0) {
			break;
		  }
		  index++;
		}
		String driverName = devNames.toString (driverOffset, index);

		index = 0;
		while (deviceOffset + index < devNamesSize) {
		  if (devNames.tcharAt (deviceOffset + index) == 0) {
			break;
		  }
		  index++;
		}
		String deviceName = devNames.toString (deviceOffset, index);

		org.eclipse.swt.printing.c data = new org.eclipse.swt.printing.c(driverName, deviceName);

		// The page range is copied only when page numbers were chosen.
		if ((printdlg.Flags & 2) != 0) {
		  data.c = 1;
		  data.d = printdlg.nFromPage & 0xFFFF;
		  data.e = printdlg.nToPage & 0xFFFF;
		} else if ((printdlg.Flags & 1) != 0) {
		  data.c = 2;
		}

		data.f = (printdlg.Flags & 0x20) != 0;
		if (data.f) {
		  // The file name is carried over from the input data.
		  data.g = dialog.b.g;
		}
		data.h = printdlg.nCopies;
		data.i = (printdlg.Flags & 0x10) != 0;
		hDevMode = printdlg.hDevMode;
		int bufferSize = OS.GlobalSize (hDevMode);
		pDevMode = OS.GlobalLock (hDevMode);
		// The whole global buffer is kept, which can be larger than the structure itself.
		data.l = new byte [bufferSize];
		OS.MoveMemory (data.l, pDevMode, bufferSize);
		devMode = OS.IsUnicode ? (DEVMODE)new DEVMODEW () : new DEVMODEA ();
		OS.MoveMemory (devMode, pDevMode, OS.IsUnicode ? OS.DEVMODEW_sizeof() : OS.DEVMODEA_sizeof());
		// Orientation and duplex change only when the driver marks those fields.
		if ((devMode.dmFields & 1) != 0) {
		  data.j = (devMode.dmOrientation == 2) ? 2 : 1;
		}
		if ((devMode.dmFields & 0x1000) != 0) {
		  switch (devMode.dmDuplex) {
		  case 1:
			data.k = 0;
			break;
		  case 3:
			data.k = 2;
			break;
		  default:
			data.k = 1;
			break;
		  }
		}
		OS.GlobalUnlock (hDevMode);
		dialog.b = data;
		result = data;
	  }
	}

	// Both handles are freed on every path, whether the dialog succeeded or was cancelled.
	if (printdlg.hDevNames != 0) {
	  OS.GlobalFree (printdlg.hDevNames);
	  printdlg.hDevNames = 0;
	}
	if (printdlg.hDevMode != 0) {
	  OS.GlobalFree (printdlg.hDevMode);
	  printdlg.hDevMode = 0;
	}
	// Only a temporary owner window is destroyed.
	if (hwndParent != hwndOwner) {
	  if (enabled) OS.EnableWindow (hwndParent, true);
	  OS.SetActiveWindow (hwndParent);
	  OS.DestroyWindow (hwndOwner);
	}

	if (result != null)
	  printerData = result;

	defaultPrinter = printerData;
	return printerData;
  }

  public ConfigDialog(K parent)
  {
	super();
	this.parentControl = parent;
  }

  public void onShow() {}

  /** Left and top offset of the test page frame, in mm. */
  static double leftMargin = 20.0;

  /** Width and height of the test page frame, in mm. */
  static double printWidth = 170.0;

  public K shell = null;

  /** Printer */
  public a_2 printerGroup = null;

  /** Content */
  public a_2 contentGroup = null;

  /** Print margin */
  public a_2 marginGroup = null;

  public u nameField = null;

  public DataControl settings = null;

  public u portraitButton = null;

  public u landscapeButton = null;

  public a_2 copiesGroup = null;

  public u copiesField = null;

  public u collateButton = null;

  public S leftMarginField = null;

  public S paperWidthField = null;

  public u simplexButton = null;

  public u duplexButton = null;

  public S rightMarginField = null;

  public S paperHeightField = null;

  public u grayscaleButton = null;

  public u colorButton = null;

  public S topMarginField = null;

  public S offsetXField = null;

  public u pageRangeAllButton = null;

  public u pageRangeSelectionButton = null;

  public S bottomMarginField = null;

  public S offsetYField = null;

  public u printButton = null;

  public u cancelButton = null;

  public u settingsButton = null;

  public a_2 buttonBar = null;

  public org.eclipse.swt.printing.c printerData = null;

  public boolean settingsChanged = false;

  /**
   * A non-null pd replaces the first list entry with the same name, which changes the shared list.
   * Returns the entry matching name, or null.
   */
  public static org.eclipse.swt.printing.c findPrinter(String name, org.eclipse.swt.printing.c pd)
  {
	if (pd != null)
	{
	  for (int i = 0; i < printers.length; i++)
	  {
		if (pd.b.compareTo(printers[i].b) == 0)
		{
		  if (pd != null)
			printers[i] = pd;
		  break;
		}
	  }
	}
	for (int i = 0; i < printers.length; i++)
	{
	  if (name.compareTo(printers[i].b) == 0)
	  {
		return printers[i];
	  }
	}
	return null;
  }

  /**
   * Writes keys printer.<id>.kx, ky, dx and dy, then saves once. An IOException from save
   * propagates.
   */
  public static void savePrinterOffsets(ConfigStore filemanager, String printername, double kx,
											   double ky, double dx, double dy) throws IOException
  {
	String spname = StringUtils.toIdentifier(printername).toLowerCase();
	filemanager.setAppString("printer." + spname + ".kx", Double.toString(kx));
	filemanager.setAppString("printer." + spname + ".ky", Double.toString(ky));
	filemanager.setAppString("printer." + spname + ".dx", Double.toString(dx));
	filemanager.setAppString("printer." + spname + ".dy", Double.toString(dy));
	filemanager.save();
  }

  /**
   * An empty settings text, or any exception from the field calls, makes the state invalid. The
   * result is passed to contentGroup.
   */
  public void refreshState()
  {
	boolean valid = true;

	try
	{
	  if (settings.getText().length() == 0)
	  {
		valid = false;
	  }

	  leftMarginField.C();
	  rightMarginField.C();
	  topMarginField.C();
	  bottomMarginField.C();

	  paperWidthField.C();
	  paperHeightField.C();

	  offsetXField.C();
	  offsetYField.C();
	}
	catch (Exception ex)
	{
	  valid = false;
	}

	contentGroup.c(valid);
  }
}
