/*
 * runPrint reads the four page margins from the document root, each defaulting to 0.0 if
 * unreadable. It then opens the progress shell, creates a Printer from printerData or
 * ConfigDialog.defaultPrinter, and starts the worker thread. A ProgressRunnable is scheduled on
 * the display, and the dispatch loop runs until the shell is disposed. Afterwards runPrint joins
 * the worker, disposes printer and shell, and reports any stored exception. fillPageNumbers fills
 * data-source children of a page from a data tree and writes the page label; it always returns
 * false.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.dialog.ConfigDialog;
import cz.jalrofen.sanitka.AppContext;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress dialog for printing a ReportDocument. The work runs on ReportDocumentPrintThread, while this thread
 * runs the event loop and a progress timer. runPrint returns result, which is forced to 0 after an
 * error.
 */
public final class PrintJobDialog {

	/**
	 * Value returned by runPrint; forced to 0 when exception is set.
	 */
	int result = 0;
	int printedCount = 0;
	int copyIndex = 0;
	/**
	 * Set by CancelPrintListener when Storno is selected.
	 */
	boolean cancelled = false;
	boolean finished = false;

	private Shell parent = null;
	Shell dialog = null;
	Printer printer = null;
	double marginLeft = 0.0, marginTop = 0.0, marginRight = 0.0,
			marginBottom = 0.0;
	private Button cancelButton = null;
	ProgressBar progressBar = null;
	ReportDocument document = null;
	Throwable exception = null;

	public PrinterData printerData = null;
	public int copies = 1;
	public int fromPage = 1;
	public int toPage = 9999;
	public int startPage = 1;
	int progress = 0;
	public boolean collate = true;
	public boolean printToFile = false;
	public boolean printOddPages = false;
	public boolean printEvenPages = false;
	/**
	 * Used as the denominator of the page label in fillPageNumbers.
	 */
	int totalPages = 1;
	int passes = 1;
	boolean printBorders = false, drawChecks = true, drawBackgrounds = true, drawBorders = true;

	public PrintJobDialog(Shell parent, ReportDocument document) {
		this.parent = parent;
		this.document = document;
	}

	public boolean fillPageNumbers(ItemTree page, ItemTree data) {
		try {
			// Falls back to 1 when the page has no readable type item.
			int formType = 1;
			try {
				formType = TypedValue.getNumberOr(page.getItem("type"), 1);
			} catch (Exception ex) {
			}
			for (int i = 0; i < page.children.size(); i++) {
				ItemTree t = (ItemTree) page.children.get(i);
				if (PrintPreview.hasDataSource(t)) {
					String datasource = t.getItem("data source").stringValue;
					if (datasource == null)
						datasource = "";

					// Outside form type 1 the expanded flag is cleared, so every data-source child
					// is refilled on each call. In type 1, an already expanded child keeps its
					// value.
					if (formType != 1)
						t.expanded = false;
					if (!t.expanded
							&& !datasource.isEmpty()) {
						try {
							if (data != null)
								nameloop: for (int j = 0; j < data.children
										.size(); j++) {
									ItemTree dt = (ItemTree) data.children
											.get(j);
									if (dt.getItem("name").stringValue
											.equals(datasource)) {
										t.value = dt
												.getItem("text").stringValue;
										break nameloop;
									}
								}
						} catch (Exception ex) {
							// A lookup failure puts the exception message in braces as the visible
							// value.
							t.value = "{" + ex.getMessage() + "}";
						}
						t.expanded = true;
					}
					// For page.order 3 and totalPages 10 the value becomes "Stránka 3/10",
					// replacing any value taken from data.
					if (datasource
							.equals("Stranka_PAGE/PAGES()"))
						t.value = "Stránka " + page.order + "/" +
								totalPages;
					// A null value throws here and is swallowed, leaving the text item unchanged.
					try {
						t.getItem("text").stringValue = t.value
								.toString();
					} catch (Exception ex) {
					}
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}

	public int runPrint() {
		try {
			marginLeft = document.root.getItem("margin left").doubleValue;
		} catch (Exception ex) {
		}
		try {
			marginRight = document.root.getItem("margin right").doubleValue;
		} catch (Exception ex) {
		}
		try {
			marginTop = document.root.getItem("margin top").doubleValue;
		} catch (Exception ex) {
		}
		try {
			marginBottom = document.root.getItem("margin bottom").doubleValue;
		} catch (Exception ex) {
		}

		int lineHeight = AppContext.getRowHeight();
		if (parent == null)
			dialog = new Shell(67680);
		else
			dialog = new Shell(parent, 67680);
		// Five row heights tall: the progress bar and the button are placed by row-height
		// arithmetic below.
		dialog.setSize(new Point(400, lineHeight * 5));
		if (parent != null) {
			Rectangle ps = parent.getBounds();
			Rectangle ds = dialog.getBounds();
			dialog.setLocation(ps.x + ps.width / 2 - ds.width / 2, ps.y + ps.height / 2 - ds.height / 2);
		}
		dialog.setText("Čekejte prosím...");
		Image proimg = BlueSpeechIcon.getImage();
		dialog.setImage(proimg);

		cancelButton = new Button(dialog, 0);
		progressBar = new ProgressBar(dialog, 0);
		// With client width 380 and lineHeight 24, the button is at x=(380-110)/2=135 and
		// y=32+24-3=53.
		cancelButton.setBounds(new Rectangle((dialog.getClientArea().width - 110) / 2,
				lineHeight * 4 / 3 + lineHeight - 3, 110, lineHeight));
		Image canimg = RedDotIcon.getImage();
		cancelButton.setImage(canimg);
		cancelButton.setText("Storno");
		// With lineHeight 24 the bar is 376 wide, centred, at y=16 and 21 high.
		progressBar.setBounds(new Rectangle((dialog.getClientArea().width - (400 - lineHeight)) / 2,
				lineHeight * 2 / 3, 400 - lineHeight, lineHeight - 3));
		dialog.addTraverseListener(new EscapeKeyListener(this));
		cancelButton.addSelectionListener(new CancelPrintListener(this));

		// The shell is shown before the printer is created and the worker starts, so progress is
		// visible from the first tick.
		dialog.open();
		
		if (printerData != null)
			printer = new Printer(printerData);
		else
			printer = new Printer(ConfigDialog.defaultPrinter);
		Thread t = new ReportDocumentPrintThread(this, "Printing");
		t.start();

		Display d = Display.getDefault();
		Runnable[] pr = new Runnable[1];
		pr[0] = new ProgressRunnable(this, d, pr);
		// The first tick fires after 100 ms; the runnable receives the display and the holder
		// array containing itself.
		d.timerExec(100, pr[0]);
		while (!dialog.isDisposed()) {
			if (!d.readAndDispatch())
				d.sleep();
		}
		try {
			// Joining before printer.dispose ensures the worker no longer uses the printer.
			t.join();
		} catch (Exception ex) {
		}
		printer.dispose();
		dialog.dispose();
		if (exception != null) {
			// Falls back to the main shell, because the dialog shell is already disposed.
			Shell p = parent != null ? parent : AppContext.mainShell;
			MessageBox msg = new MessageBox(p, 65569);
			msg.setText("Chyba tisku");

			String error = "";
			// The full stack trace is rendered into the message, with toString as the fallback.
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				PrintStream ps2 = new PrintStream(baos);
				exception.printStackTrace(ps2);
				error = baos.toString();
			} catch (Exception ex4) {
				error = exception.toString();
			}
			msg.setMessage(error);
			msg.open();
			result = 0;
		}
		return result;
	}

}
