/*
 * Shows a small window for entering an insurer code of at most three characters, with OK (disabled
 * at first) and Cancel buttons, centred over the parent shell. open then runs its own event loop
 * and blocks until the window is disposed, returning status as the listeners left it. The verify,
 * modify, traverse and button listeners receive this panel and work on its public fields:
 * searchField, searchButton, insurerId and status.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Zadání kódu nové zdravotní pojišťovny. open() vrací 1 po potvrzení (kód je v insurerId), jinak
 * 0.
 */
final class ImportPanel {

	/**
	 * Owns the new window and is the reference for centring it.
	 */
	private final Shell parentShell;

	/** the dialog window */
	Shell table;

	/**
	 * Holds the code as typed; its text limit is three characters.
	 */
	Text searchField;

	Button searchButton;

	/**
	 * Holds the confirmed code for the caller to read after open returns 1.
	 */
	int insurerId;

	/** 1 once the code was confirmed */
	int status = 0;

	/**
	 * The insurer list dialog is accepted but not kept; only the parent shell is used.
	 */
	ImportPanel(final InsurerListDialog dialog, final Shell parent) {
		parentShell = parent;
	}

	final int open() {
		table = new Shell(parentShell, 67680);
		table.setText("Nová pojišťovna");
		table.setLayout(new GridLayout(2, true));
		table.addTraverseListener(new SearchFieldKeyListener(this));
		Label label = new Label(table, SWT.NONE);
		label.setText("&Kód pojišťovny:");
		searchField = new Text(table, SWT.SINGLE | SWT.BORDER);
		searchField.setTextLimit(3);
		searchField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		searchField.addVerifyListener(new StatusListener(this));
		searchField.addModifyListener(new SearchTextModifyListener(this));
		searchButton = new Button(table, SWT.PUSH);
		searchButton.setText("&OK");
		searchButton.setImage(GreenIcon.getImage());
		// OK starts disabled, so it cannot confirm before the field's listeners enable it.
		searchButton.setEnabled(false);
		searchButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		searchButton.addSelectionListener(new NumberFieldListener(this));
		Button cancel = new Button(table, SWT.PUSH);
		cancel.setText("&Storno");
		cancel.setImage(RedDotIcon.getImage());
		cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		cancel.addSelectionListener(new NewInsurerCancelListener(this));
		table.pack();
		Rectangle rect = parentShell.getBounds();
		Rectangle mrect = table.getBounds();
		// Centres the window on the parent: with the parent at x=100, width 800 and the window 200
		// wide, x is 100 + 400 − 100 = 400.
		table.setLocation(rect.x + rect.width / 2 - mrect.width / 2, rect.y + rect.height / 2 - mrect.height / 2);
		table.open();
		Display display = table.getDisplay();
		// The loop keeps dispatching events until the window is disposed, so status must be set
		// before that happens.
		while (!table.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Stays 0 unless a listener changed it before the window closed.
		return status;
	}
}
