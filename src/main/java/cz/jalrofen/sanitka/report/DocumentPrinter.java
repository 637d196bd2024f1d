package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.PrintPreview;
import org.eclipse.swt.widgets.Shell;

/**
 * Prints a filled transport document (AddressHelper.printDocument). With autoPrint the document
 * goes straight to the default printer through PrintJobDialog's progress window; without it, or
 * when closeAfterPrint is off, the print preview is shown.
 */
final class DocumentPrinter {

	/**
	 * Both flags are off by default, which gives the preview only.
	 */
	public boolean autoPrint = false;
	public boolean closeAfterPrint = false;

	private final Shell parent;
	private final ReportDocument document;

	DocumentPrinter(Shell parent, ReportDocument document) {
		this.parent = parent;
		this.document = document;
	}

	public void open() {
		if (autoPrint) {
			new PrintJobDialog(parent, document).runPrint();
			// Returns only when both flags are on; autoPrint alone prints and then still opens the
			// preview.
			if (closeAfterPrint) return;
		}
		new PrintPreview(document).open();
	}
}
