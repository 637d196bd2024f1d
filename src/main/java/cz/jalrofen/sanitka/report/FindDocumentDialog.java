/*
 * Builds a small dialog with a document-number field and OK and Storno buttons, then runs its own
 * event loop until the shell is disposed and returns result. The listeners share state through the
 * package-private fields: TextModifyListener enables okButton while numberField has text, and
 * NumberInputConfirmListener parses the text into pageNumber, sets result to 1 and closes the
 * shell. Callers call showFindDialog, then read pageNumber only when it returned 1.
 */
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

public final class FindDocumentDialog {

	/**
	 * Stays 0 unless a confirming listener sets it before the shell closes.
	 */
	int result = 0;
	private Shell parent = null;

	Shell dialog = null;
	Button okButton = null;
	private Button cancelButton = null;
	private Label numberLabel = null;
	Text numberField = null;

	/**
	 * Keeps its previous value when the entered text cannot be parsed.
	 */
	public int pageNumber = 0;
	
	public FindDocumentDialog(Shell parent) {
		this.parent = parent;
	}

	public int showFindDialog() {
		try {
			AppSupport.enableShading();

			if (parent == null)
				dialog = new Shell(67680);
			else
				dialog = new Shell(parent, 67680);
			dialog.setSize(new Point(400, 300));
			// Parent bounds are captured up front so the packed dialog can be centred over the
			// parent later.
			Rectangle ps = parent != null ? parent.getBounds() : null;
			dialog.setText(" Najdi doklad");
			dialog.addTraverseListener(new ArrowKeyListener(this));
			FormLayout dl = new FormLayout();
			dl.marginWidth = 10;
			dl.marginHeight = 10;
			dialog.setLayout(dl);

			numberLabel = new Label(dialog, 0);
			numberLabel.setText("Číslo dokladu:");
			numberField = new Text(dialog, 2048);
			FormData nl = new FormData();
			numberField.setLayoutData(nl);
			nl.left = new FormAttachment(0, 150);
			nl.width = 150;
			nl.top = new FormAttachment(null, 5);
			// Alias used to attach the label and the Storno button relative to the field.
			Text numberFieldPtr = numberField;
			nl = new FormData();
			numberLabel.setLayoutData(nl);
			nl.left = new FormAttachment(0);
			nl.top = new FormAttachment(numberFieldPtr, 0, 16777216);
			numberField.addModifyListener(new TextModifyListener(this));
			numberField.addVerifyListener(new ColumnSelectionListener(this));

			okButton = new Button(dialog, 8);
			okButton.setText("&OK");
			// The field starts empty, so OK stays disabled until TextModifyListener sees text.
			okButton.setEnabled(false); // disabled
			Image okimg = GreenIcon.getImage();
			okimg.setBackground(okButton.getBackground());
			okButton.setImage(okimg);
			okButton.addSelectionListener(new NumberInputConfirmListener(this));

			cancelButton = new Button(dialog, 264);
			cancelButton.setText("&Storno");
			cancelButton.setToolTipText("zavřít okno");
			Image extimg = RedDotIcon.getImage();
			extimg.setBackground(cancelButton.getBackground());
			cancelButton.setImage(extimg);
			cancelButton.addSelectionListener(new FindDocumentDialogCancelListener(this));
			FormData cblp = new FormData();
			cancelButton.setLayoutData(cblp);
			cblp.right = new FormAttachment(100, -10);
			cblp.width = AppContext.scale(90);
			// The Storno button sits 15 pixels below the field, and OK is aligned to its top.
			cblp.top = numberFieldPtr != null ? new FormAttachment(numberFieldPtr, 15) : new FormAttachment(0);
			cblp.bottom = new FormAttachment(100);
			FormData oblp = new FormData();
			okButton.setLayoutData(oblp);
			oblp.right = new FormAttachment(cancelButton, -10);
			oblp.width = AppContext.scale(90);
			oblp.top = new FormAttachment(cancelButton, 0, 128);
			oblp.bottom = new FormAttachment(100);

			dialog.layout(true, true);
			// The dialog is packed before centring so its bounds reflect the laid-out size. For a
			// parent at (100,100) sized 800x600 and a dialog of 300x120, the location is
			// x=100+400-150=350 and y=100+300-60=340.
			dialog.pack();
			if (ps != null) {
				Rectangle ds = dialog.getBounds();
				dialog.setLocation(ps.x + ps.width / 2 - ds.width / 2, ps.y + ps.height / 2 - ds.height / 2);
			}

		} finally {
			// Shading is turned off before the blocking loop, even if building the widgets throws.
			AppSupport.disableShading();
		}

		Shell dp = dialog;
		dp.setImage(XpmIconSeven.getImage());
		dp.open();
		// Exceptions from dispatching or sleeping are swallowed, so the loop keeps running until a
		// listener closes the shell. It sleeps only when readAndDispatch reported no pending work.
		while (!dp.isDisposed()) {
			boolean runFlag = true;
			Display d = Display.getDefault();
			try {
				runFlag = d.readAndDispatch();
			} catch (Exception e2) {
			}
			if (!runFlag) {
				try {
					d.sleep();
				} catch (Exception e2) {
				}
			}
		}
		dp.dispose();
		return result;
	}

}
