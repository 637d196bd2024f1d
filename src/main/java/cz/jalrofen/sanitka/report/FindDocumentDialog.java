package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.XpmIconSeven;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that asks for a document number. showFindDialog returns 1 after OK and 0 otherwise,
 * and the parsed number is left in pageNumber.
 */
public final class FindDocumentDialog {

	int result = 0;
	private Shell parent = null;

	Shell dialog = null;
	Button okButton = null;
	private Button cancelButton = null;
	private Label numberLabel = null;
	Text numberField = null;

	public int pageNumber = 0;
	
	public FindDocumentDialog(Shell parent) {
		this.parent = parent;
	}

	public int showFindDialog() {
		try {
			AppSupport.enableShading();

			// A null parent is allowed. The dialog then has no owner and is not centred.
			if (parent == null)
				dialog = new Shell(67680);
			else
				dialog = new Shell(parent, 67680);
			dialog.c(new Point(400, 300));
			// The parent bounds are read before layout so the dialog can be centred on the parent
			// afterwards.
			Rectangle ps = parent != null ? parent.ar() : null;
			dialog.a(" Najdi doklad");
			dialog.a(new ArrowKeyListener(this));
			FormLayout dl = new FormLayout();
			dl.a = 10;
			dl.b = 10;
			dialog.a(dl);

			numberLabel = new Label(dialog, 0);
			numberLabel.a("Číslo dokladu:");
			numberField = new Text(dialog, 2048);
			FormData nl = new FormData();
			numberField.a(nl);
			nl.c = new FormAttachment(0, 150);
			nl.a = 150;
			nl.e = new FormAttachment(null, 5);
			// Keeps a reference to the number field so both buttons can be positioned below it.
			Text numberFieldPtr = numberField;
			nl = new FormData();
			numberLabel.a(nl);
			nl.c = new FormAttachment(0);
			nl.e = new FormAttachment(numberFieldPtr, 0, 16777216);
			numberField.a(new TextModifyListener(this));
			numberField.a(new ColumnSelectionListener(this));

			okButton = new Button(dialog, 8);
			okButton.a("&OK");
			// OK stays disabled until the text field holds at least one character (see
			// TextModifyListener).
			okButton.c(false); // disabled
			Image okimg = GreenIcon.getImage();
			okimg.a(okButton.g_());
			okButton.b(okimg);
			okButton.a(new NumberInputConfirmListener(this));

			cancelButton = new Button(dialog, 264);
			cancelButton.a("&Storno");
			cancelButton.c("zavřít okno");
			Image extimg = RedDotIcon.getImage();
			extimg.a(cancelButton.g_());
			cancelButton.b(extimg);
			cancelButton.a(new CancelListener11(this));
			FormData cblp = new FormData();
			cancelButton.a(cblp);
			cblp.d = new FormAttachment(100, -10);
			cblp.a = AppContext.scale(90);
			// The cancel button sits 15 pixels below the number field, and the OK button is placed
			// to its left.
			cblp.e = numberFieldPtr != null ? new FormAttachment(numberFieldPtr, 15) : new FormAttachment(0);
			cblp.f = new FormAttachment(100);
			FormData oblp = new FormData();
			okButton.a(oblp);
			oblp.d = new FormAttachment(cancelButton, -10);
			oblp.a = AppContext.scale(90);
			oblp.e = new FormAttachment(cancelButton, 0, 128);
			oblp.f = new FormAttachment(100);

			dialog.a(true, true);
			dialog.aR();
			if (ps != null) {
				Rectangle ds = dialog.ar();
				// Centring example: a parent at x=100 with width 800 and a dialog 400 wide give x
				// = 100 + 400 - 200 = 300.
				dialog.E(ps.a + ps.c / 2 - ds.c / 2, ps.b + ps.d / 2 - ds.d / 2);
			}

		} finally {
			AppSupport.disableShading();
		}

		// Local event loop. It runs until the dialog is disposed, and exceptions from event
		// dispatch are swallowed so the loop keeps going.
		Shell dp = dialog;
		dp.b(XpmIconSeven.getImage());
		dp.bl();
		while (!dp.bA()) {
			boolean runFlag = true;
			Display d = Display.s();
			try {
				runFlag = d.G();
			} catch (Exception e2) {
			}
			if (!runFlag) {
				try {
					d.K();
				} catch (Exception e2) {
				}
			}
		}
		dp.h();
		return result;
	}

}
