/*
 * Shows the reason and instruction code lists in a small window and opens the chosen one for
 * editing. The list is filled in the order of ReasonCode.values(), and openSelected depends on
 * that order, because it turns the list index straight back into a code. Double-click or Enter on
 * a row and the edit button all go through openSelected. open builds the widgets, centres the
 * window over the parent when there is one, and then runs its own event loop, so it returns only
 * after the window is disposed.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog listing the reason and instruction code lists of CISELNIK_SIMPLE (one per ReasonCode);
 * the chosen list opens in CodeListDialog. The caller reloads the reasons when it closes.
 */
public final class ReasonDialog {

	private final Shell parentShell;

	Shell shell;

	List list;

	public ReasonDialog(final Shell parent) {
		parentShell = parent;
	}

	/** Opens the code list chosen in the list, if any. */
	final void openSelected() {
		// getSelectionIndex returns -1 when no row is selected, so nothing opens in that case.
		int index = list.getSelectionIndex();
		if (index >= 0) {
			// The index is valid for values() only because open adds one list row per code in the
			// same order.
			new CodeListDialog(shell, ReasonCode.values()[index]).showDialog();
		}
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 *
	 * @return always 0.
	 */
	public final int open() {
		int rh = AppContext.getRowHeight();
		// Without a parent shell the window is created on its own, and the centring below is
		// skipped.
		shell = parentShell == null ? new Shell(67680) : new Shell(parentShell, 67680);
		shell.setText("Důvody a pokyny");
		shell.setLayout(new GridLayout(2, false));
		Label label = new Label(shell, SWT.NONE);
		label.setText("Číselníky důvodů a pokynů:");
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		list = new List(shell, SWT.BORDER | SWT.SINGLE);
		for (ReasonCode code : ReasonCode.values()) {
			list.add(code.label);
		}
		// Selecting the first row up front lets the edit button work at once.
		list.select(0);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		listData.widthHint = 14 * rh;
		list.setLayoutData(listData);
		// Default selection (double-click or Enter on a row) does the same as the edit button.
		list.addSelectionListener(SelectionListener.widgetDefaultSelectedAdapter(e -> openSelected()));
		Button edit = new Button(shell, SWT.PUSH);
		edit.setText("&Upravit");
		edit.setImage(OrangeGradientIcon.getImage());
		edit.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> openSelected()));
		Button close = new Button(shell, SWT.PUSH);
		close.setText("&Zavřít");
		close.setImage(BlueIcon.getImage());
		close.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		close.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> shell.close()));
		// The window is centred only after pack, because its size is known only then. For example,
		// a parent at x=100 with width 800 and a dialog 300 wide gives x = 100 + 400 - 150 = 350.
		shell.pack();
		if (parentShell != null) {
			Rectangle rect = parentShell.getBounds();
			Rectangle mrect = shell.getBounds();
			shell.setLocation(rect.x + rect.width / 2 - mrect.width / 2, rect.y + rect.height / 2 - mrect.height / 2);
		}
		shell.open();
		Display display = shell.getDisplay();
		// The loop keeps dispatching events until the close button or the window frame disposes
		// the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return 0;
	}
}
