/*
 * Builds and runs the printer calibration dialog, and keeps the shared printer list and the
 * current default printer in static state. open() lays out a four-column grid and fills eight
 * measurement fields from the stored scale and offset of the printer named in the list. It then
 * blocks in an SWT event loop until the shell is disposed. Helper listener classes keep a
 * reference to the dialog: they check each field's input, call refreshState after each edit and
 * look printers up through findPrinter.
 */
package cz.jalrofen.lib.dialog;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.lib.j.StringUtils;

import java.io.IOException;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class ConfigDialog
{
  public Shell parentControl = null;

  /**
   * This is assigned before the static block below runs, because static initializers run in
   * textual order, and that block reads this array to choose defaultPrinter.
   */
  public static org.eclipse.swt.printing.PrinterData[] printers = org.eclipse.swt.printing.Printer.getPrinterList();

  public static org.eclipse.swt.printing.PrinterData defaultPrinter;
  static
  {
	// The choice starts from the system default and falls back to the first installed printer. An
	// installed printer whose name equals the stored one then overrides it; the loop does not stop
	// at a match, so with duplicate names the last one wins.
	org.eclipse.swt.printing.PrinterData lastPrinter = org.eclipse.swt.printing.Printer.getDefaultPrinterData();

	if (lastPrinter == null && printers != null && printers.length > 0)
	  lastPrinter = printers[0];

	// Getting last printer selection in properties
	String defaultPrinterName = AppInfo.service.getString("printer.name", "");

	// Searching last printer in list
	for (org.eclipse.swt.printing.PrinterData printer : printers)
	  if (defaultPrinterName.equals(printer.name))
		lastPrinter = printer;

	// Last selected printer if found, else the system default
	defaultPrinter = lastPrinter;
  }

  /**
   * Opens the native print dialog with printerData, or with defaultPrinter when that is null, or
   * with an empty PrinterData when both are null. A cancelled dialog returns null, so the input is
   * kept, and either outcome also becomes defaultPrinter. Example: with both null and the dialog
   * cancelled, the method returns null and defaultPrinter stays null.
   */
  public static org.eclipse.swt.printing.PrinterData showPrintDialog(Shell parent, org.eclipse.swt.printing.PrinterData printerData)
  {
	if (printerData == null)
	  printerData = defaultPrinter;

	org.eclipse.swt.printing.PrintDialog dialog = new org.eclipse.swt.printing.PrintDialog(parent, 32768);
	org.eclipse.swt.printing.PrinterData initialData = printerData;
	if (initialData == null)
	  initialData = new org.eclipse.swt.printing.PrinterData();

	dialog.setPrinterData(initialData);
	dialog.setText(AppSupport.translate("Printer settings"));
	// The native dialog chooses the printer, copies, collation, orientation, duplex, page range and
	// print to file; a printer that is no longer installed is replaced by the default one.
	org.eclipse.swt.printing.PrinterData result = dialog.open();

	if (result != null)
	  printerData = result;

	defaultPrinter = printerData;
	return printerData;
  }

  public ConfigDialog(Shell parent)
  {
	super();
	this.parentControl = parent;
  }

  /** Opens the calibration help; the program's dialog supplies it. */
  protected void calibrate() {}

  /**
   * Builds the calibration dialog: the printer, then for portrait and landscape the measured left
   * and top offset and the width and height of the test page frame, filled from the stored
   * calibration. Runs until the shell closes; returns true when the settings were saved.
   */
  public boolean open()
  {
	shell = new Shell(parentControl, 67680);
	shell.setText(AppSupport.translate("Printer calibration"));
	shell.setLayout(new GridLayout(4, false));
	shell.addTraverseListener(new FocusKeyListener(this));
	nameField = new Label(shell, 0);
	nameField.setText(AppSupport.translate("&Printer:"));
	settings = new DataControl(shell, 2048);
	for (org.eclipse.swt.printing.PrinterData p : printers)
	  settings.addItem(p.name);
	settings.setText(defaultPrinter != null ? defaultPrinter.name : "");
	settings.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	settings.addSelectionListener(new SettingsLoadListener(this));
	printerGroup = button(AppSupport.translate("printer settings"), new PrinterSelectListener(this), 2);
	portraitButton = label(AppSupport.translate("portrait"), 2);
	landscapeButton = label(AppSupport.translate("landscape"), 2);
	// Captions and fields alternate portrait, then landscape. With four grid columns, each row
	// holds one portrait caption and field and one landscape caption and field, under the headings
	// above.
	String[] captions = { "x", "x", "y", "y", "pw", "lw", "ph", "lh" };
	Text[] fields = new Text[8];
	org.eclipse.swt.events.ModifyListener[] refresh = { new DisposeRefreshListener(this), new FocusRefreshListener(this),
		new KeyRefreshListener(this), new ModifyRefreshListener(this), new MouseRefreshListener(this),
		new SelectRefreshListener(this), new TextRefreshListener(this), new TraverseRefreshListener(this) };
	org.eclipse.swt.events.VerifyListener[] verify = { new OverviewListener(this), new PageFitListener(this),
		new PageZoomListener(this), new PrintPreviewListener(this), new ScrollListener(this),
		new ThumbnailListener(this), new ShellCenterListener(this), new ShellCenterOnOpenListener(this) };
	for (int i = 0; i < 8; i++)
	{
	  label(captions[i], 1);
	  fields[i] = new Text(shell, 2052);
	  fields[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	  fields[i].addVerifyListener(verify[i]);
	}
	// The names are kept in this order: leftMarginField holds portrait x, paperWidthField
	// landscape x, rightMarginField portrait y and paperHeightField landscape y. topMarginField
	// holds pw, offsetXField lw, bottomMarginField ph and offsetYField lh.
	leftMarginField = fields[0]; paperWidthField = fields[1]; rightMarginField = fields[2]; paperHeightField = fields[3];
	topMarginField = fields[4]; offsetXField = fields[5]; bottomMarginField = fields[6]; offsetYField = fields[7];
	String name = settings.getText();
	for (int i = 0; i < 8; i++)
	{
	  String setup = name + (i % 2 == 0 ? ".portrait" : ".landscape");
	  // The stored transform is k = reference / measured and d = reference margin - measured * k.
	  double value = i < 4
		  ? (leftMargin - (i < 2 ? AppInfo.getPrinterOffsetX(setup) : AppInfo.getPrinterOffsetY(setup))) / (i < 2 ? AppInfo.getPrinterScaleX(setup) : AppInfo.getPrinterScaleY(setup))
		  : printWidth / (i < 6 ? AppInfo.getPrinterScaleX(setup) : AppInfo.getPrinterScaleY(setup));
	  // The first four fields show the measured offset, (leftMargin - d) / k, and the last four
	  // the measured frame size, printWidth / k, both rounded to tenths. Example: k = 1.02 and d =
	  // 0.4 give (20 - 0.4) / 1.02 = 19.2157, shown as 19.2, and 170 / 1.02 = 166.667, shown as
	  // 166.7.
	  fields[i].setText(String.valueOf(Math.round(value * 10.0) / 10.0));
	  // The modify listener is added only after the initial setText, so filling the fields does
	  // not call refreshState before the Save button exists.
	  fields[i].addModifyListener(refresh[i]);
	}
	printButton = label(AppSupport.translate("Take measurement in tenth of a mm."), 4);
	copiesGroup = button(AppSupport.translate("print test pages"), new TestPagePrintListener(this), 1);
	buttonBar = button(AppSupport.translate("help"), null, 1);
	contentGroup = button(AppSupport.translate("&Save"), new ConfigSaver(this), 1);
	marginGroup = button(AppSupport.translate("&Cancel"), new CloseListener(this), 1);
	shell.setDefaultButton(contentGroup);
	// This is the first check of the Save button, made once every widget that refreshState reads
	// exists; later checks come from the field listeners.
	refreshState();
	shell.pack();
	shell.open();
	org.eclipse.swt.widgets.Display display = shell.getDisplay();
	while (!shell.isDisposed())
	  if (!display.readAndDispatch())
		display.sleep();
	return settingsChanged;
  }

  private Label label(String text, int span)
  {
	Label label = new Label(shell, 0);
	label.setText(text);
	GridData data = new GridData();
	data.horizontalSpan = span;
	label.setLayoutData(data);
	return label;
  }

  private Button button(String text, org.eclipse.swt.events.SelectionListener listener, int span)
  {
	Button button = new Button(shell, 8);
	button.setText(text);
	GridData data = new GridData(GridData.FILL_HORIZONTAL);
	data.horizontalSpan = span;
	button.setLayoutData(data);
	// A null listener wires the button to calibrate(), which subclasses can override; in open()
	// only the help button takes this path.
	if (listener != null)
	  button.addSelectionListener(listener);
	else
	  button.addListener(org.eclipse.swt.SWT.Selection, e -> calibrate());
	return button;
  }

  /** Left and top offset of the test page frame, in mm. */
  static double leftMargin = 20.0;

  /** Width and height of the test page frame, in mm. */
  static double printWidth = 170.0;

  public Shell shell = null;

  /** Printer */
  public Button printerGroup = null;

  /** Content */
  public Button contentGroup = null;

  /** Print margin */
  public Button marginGroup = null;

  public Label nameField = null;

  public DataControl settings = null;

  public Label portraitButton = null;

  public Label landscapeButton = null;

  public Button copiesGroup = null;

  public Label copiesField = null;

  public Label collateButton = null;

  public Text leftMarginField = null;

  public Text paperWidthField = null;

  public Label simplexButton = null;

  public Label duplexButton = null;

  public Text rightMarginField = null;

  public Text paperHeightField = null;

  public Label grayscaleButton = null;

  public Label colorButton = null;

  public Text topMarginField = null;

  public Text offsetXField = null;

  public Label pageRangeAllButton = null;

  public Label pageRangeSelectionButton = null;

  public Text bottomMarginField = null;

  public Text offsetYField = null;

  public Label printButton = null;

  public Label cancelButton = null;

  public Label settingsButton = null;

  public Button buttonBar = null;

  public org.eclipse.swt.printing.PrinterData printerData = null;

  public boolean settingsChanged = false;

  /**
   * Returns the first printer in the shared printers array whose name equals name exactly, or
   * null. When pd is given, it first replaces the first entry with pd's name, so this and every
   * later lookup of that name returns pd.
   */
  public static org.eclipse.swt.printing.PrinterData findPrinter(String name, org.eclipse.swt.printing.PrinterData pd)
  {
	if (pd != null)
	{
	  for (int i = 0; i < printers.length; i++)
	  {
		if (pd.name.compareTo(printers[i].name) == 0)
		{
		  if (pd != null)
			printers[i] = pd;
		  break;
		}
	  }
	}
	for (int i = 0; i < printers.length; i++)
	{
	  if (name.compareTo(printers[i].name) == 0)
	  {
		return printers[i];
	  }
	}
	return null;
  }

  public static void savePrinterOffsets(ConfigStore filemanager, String printername, double kx,
											   double ky, double dx, double dy) throws IOException
  {
	// Each value is stored under printer.<name>.kx, .ky, .dx or .dy, with the name passed through
	// StringUtils.toIdentifier and lower-cased. The store is saved once after all four are set,
	// and an IOException from save reaches the caller.
	String spname = StringUtils.toIdentifier(printername).toLowerCase();
	filemanager.setAppString("printer." + spname + ".kx", Double.toString(kx));
	filemanager.setAppString("printer." + spname + ".ky", Double.toString(ky));
	filemanager.setAppString("printer." + spname + ".dx", Double.toString(dx));
	filemanager.setAppString("printer." + spname + ".dy", Double.toString(dy));
	filemanager.save();
  }

  /**
   * Enables Save only when a printer name is entered and reading the fields throws no exception;
   * each field's modify listener calls this after every edit.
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

	  leftMarginField.getText();
	  rightMarginField.getText();
	  topMarginField.getText();
	  bottomMarginField.getText();

	  paperWidthField.getText();
	  paperHeightField.getText();

	  offsetXField.getText();
	  offsetYField.getText();
	}
	catch (Exception ex)
	{
	  valid = false;
	}

	contentGroup.setEnabled(valid);
  }
}
