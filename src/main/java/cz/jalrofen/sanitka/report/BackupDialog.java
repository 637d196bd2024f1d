/*
 * Builds a modal dialog with a field for the server-side backup path and OK and Storno buttons. It
 * centres the dialog over the parent and runs its own event loop until the shell is disposed, so
 * open() blocks until then. The OK listener makes the backup and sets result to 1 before closing
 * the shell; the cancel listener only closes it. The fields are package-visible so both listeners
 * can read the path and close the shell.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.XpmIconOne;
import cz.jalrofen.sanitka.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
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
 * Backup of the open data file by the Firebird server (BackupOkListener); the backup file is a
 * path on the server, next to the data file unless the user gives another one. open() returns 1
 * once a backup was made.
 */
public final class BackupDialog {

	/**
	 * Set to 1 by BackupOkListener after a successful backup. It stays 0 on cancel or when the
	 * window is closed.
	 */
	int result = 0;
	private Shell parentShell;
	Shell shell;
	Text fileField;
	Button okButton;
	private Button cancelButton;

	public BackupDialog(Shell parentShell) {
		this.parentShell = parentShell;
	}

	public final int open() {
		shell = new Shell(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Záloha databáze");
		int height = AppContext.getRowHeight();
		FormLayout layout = new FormLayout();
		// Margins are two thirds of a row height; for example, a 24-pixel row gives 16 pixels on
		// each side.
		layout.marginRight = layout.marginLeft = layout.marginTop = layout.marginBottom = 2 * height / 3;
		shell.setLayout(layout);

		Label fileLabel = new Label(shell, SWT.NULL);
		fileLabel.setText("&Soubor zálohy na serveru:");
		fileField = new Text(shell, SWT.BORDER | SWT.SINGLE);
		// <data file without .fdb>_<date>_<time>.fbk beside the data file
		String dataFile = AppContext.dataFile;
		// The suffix check ignores case, so base.FDB and base.fdb both lose their last four
		// characters. Any other extension stays, and the backup suffix is appended after it.
		if (dataFile.toLowerCase().endsWith(".fdb")) dataFile = dataFile.substring(0, dataFile.length() - 4);
		fileField.setText(dataFile + "_" + new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date()) + ".fbk");
		FormData data = new FormData();
		fileLabel.setLayoutData(data);
		data.left = new FormAttachment(0);
		// The label is centred vertically on the text field, which is attached to the top edge.
		data.top = new FormAttachment(fileField, 0, SWT.CENTER);
		data = new FormData();
		fileField.setLayoutData(data);
		data.left = new FormAttachment(fileLabel, height / 2);
		data.right = new FormAttachment(100);
		data.width = AppContext.scale(300);
		data.top = new FormAttachment(0);

		okButton = new Button(shell, SWT.PUSH);
		okButton.setText("&OK");
		okButton.setImage(GreenIcon.getImage());
		okButton.addSelectionListener(new BackupOkListener(this));
		data = new FormData();
		okButton.setLayoutData(data);
		// OK ends 10 pixels left of the centre line and Storno starts 10 pixels right of it, so
		// the pair sits centred with a 20-pixel gap.
		data.right = new FormAttachment(50, -10);
		data.width = AppContext.scale(90);
		data.top = new FormAttachment(fileField, 2 * height / 3);

		cancelButton = new Button(shell, SWT.PUSH);
		cancelButton.setText("&Storno");
		cancelButton.setImage(RedDotIcon.getImage());
		cancelButton.addSelectionListener(new BackupCancelListener(this));
		data = new FormData();
		cancelButton.setLayoutData(data);
		data.left = new FormAttachment(50, 10);
		data.width = AppContext.scale(90);
		data.top = new FormAttachment(okButton, 0, SWT.TOP);

		shell.layout();
		// Packing sizes the shell to its preferred size, which the centring below reads through
		// getBounds.
		shell.pack();
		Rectangle parent = parentShell.getBounds();
		Rectangle bounds = shell.getBounds();
		// Centres over the parent; for example, a parent at x 100 with width 800 and a dialog 400
		// wide give x = 100 + 400 − 200 = 300.
		shell.setLocation(parent.x + parent.width / 2 - bounds.width / 2, parent.y + parent.height / 2 - bounds.height / 2);
		shell.setImage(XpmIconOne.getImage());
		// Pressing Enter in the path field triggers OK.
		shell.setDefaultButton(okButton);
		shell.open();

		// Loops until a listener or the window manager disposes the shell. Exceptions from
		// dispatching or sleeping are swallowed so the loop keeps running.
		while (!shell.isDisposed()) {
			boolean dispatched = true;
			Display display = Display.getDefault();
			try {
				dispatched = display.readAndDispatch();
			} catch (Exception e) {
			}
			// Sleeps only when no event was handled. If readAndDispatch threw, dispatched stays
			// true and the loop tries again at once.
			if (!dispatched) {
				try {
					display.sleep();
				} catch (Exception e) {
				}
			}
		}
		shell.dispose();
		return result;
	}
}
