/*
 * Builds and runs a modal "O programu" window over the parent shell. A white bordered canvas spans
 * both columns of a two-column grid and is painted by AboutPainter. Below it sit a help link,
 * whose href comes from Sanitka.findHelpResource and which OpenUrlListener opens, and a close
 * button carrying CancelListener and the AboutListener key listener. The listeners receive this
 * object and reach shell, canvas and versionNote through its package fields. open() runs its own
 * event loop until the shell is disposed, so the caller resumes only after the window has closed.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.XpmIconFive;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * "O programu": the canvas that AboutPainter draws (version, registration, user, role, MapaCZ.info),
 * a link to the help, and Ctrl+F1 (AboutListener) for the licence and library details.
 */
public final class AboutDialog {

	/**
	 * Owner of the modal shell and the reference for centring; when it is null the window keeps
	 * the position SWT gives it.
	 */
	private Shell parentShell;
	Shell shell;
	Canvas canvas;
	/** shown after the version on the canvas */
	String versionNote;

	public AboutDialog(Shell parent) {
		this.parentShell = parent;
		// Evaluated once here, so the note reflects the demo state at the moment the dialog object
		// is created.
		this.versionNote = AppContext.isDemo() ? "  (demoverze)" : "";
	}

	public final void open() {
		shell = new Shell(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("O programu " + AppInfo.getAppName());
		shell.setImage(SteelIcon.getImage());
		shell.setLayout(new GridLayout(2, false));

		canvas = new Canvas(shell, SWT.BORDER);
		// Spanning both grid columns puts the link and the close button together on the row below
		// the canvas.
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.widthHint = AppContext.scale(460);
		// The height follows the row height: eight rows plus scaled padding, e.g. 20 px rows and
		// scale(60) = 60 give 8 * 20 + 60 = 220 px.
		data.heightHint = 8 * AppContext.getRowHeight() + AppContext.scale(60);
		canvas.setLayoutData(data);
		canvas.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		canvas.addPaintListener(new AboutPainter(this));

		Link link = new Link(shell, 0);
		link.setText("<a href=\"" + Sanitka.findHelpResource("help/index.html") + "\">Nápověda</a>");
		link.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		link.addSelectionListener(new OpenUrlListener(this));

		Button closeButton = new Button(shell, SWT.PUSH);
		closeButton.setText("&Zavřít");
		closeButton.setImage(XpmIconFive.getImage());
		closeButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		closeButton.addSelectionListener(new CancelListener(this));
		closeButton.addKeyListener(new AboutListener(this));
		// As the default button, the close button is triggered by Enter anywhere in the dialog.
		shell.setDefaultButton(closeButton);

		shell.pack();
		// Centres the packed window over the parent, e.g. parent x = 100, width 800 and window
		// width 400 give x = 100 + 400 - 200 = 300.
		if (parentShell != null) {
			Rectangle parent = parentShell.getBounds();
			Rectangle window = shell.getBounds();
			shell.setLocation(parent.x + parent.width / 2 - window.width / 2, parent.y + parent.height / 2 - window.height / 2);
		}
		shell.open();
		// Focus on the close button lets its AboutListener receive Ctrl+F1.
		closeButton.setFocus();
		Display display = shell.getDisplay();
		// Blocks open() until the window is closed by CancelListener or the title bar.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
	}
}
