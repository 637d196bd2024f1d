package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Handles Enter in the workplace dialog. A focused push button keeps its own behaviour.
 */
final class WorkplacePickerTableKeyListener implements TraverseListener {

	private WorkplacePickerDialog dialog;

	WorkplacePickerTableKeyListener(WorkplacePickerDialog dialog) {
		this.dialog = dialog;
	}

	// Enter on the table fires the OK button, then the focus moves to the next control
	@Override
	public void keyTraversed(TraverseEvent ev) {
		Control focused = dialog.dialogShell.getDisplay().getFocusControl();
		// A focused push button handles Enter on its own, so this returns before the key is even
		// checked.
		if (focused instanceof Button
			&& (((Button) focused).getStyle() & SWT.PUSH) == SWT.PUSH)
			return;
		if (ev.detail == SWT.TRAVERSE_RETURN) {
			// Enter on the table sends a selection event to the OK button with it as the source, so
			// OK's listeners run as if it were pressed.
			if (focused == dialog.table) {
				// Firing OK may close the shell and dispose the table, which is why the disposal
				// check comes before the focus is moved.
				Event sel = new Event();
				sel.widget = dialog.okButton;
				dialog.okButton.notifyListeners(SWT.Selection, sel);
			}
			// Focus then moves on, and the traversal is cancelled.
			if (!focused.isDisposed()) focused.traverse(SWT.TRAVERSE_TAB_NEXT);
			// Setting doit to false stops the platform's own Return handling from running as well.
			ev.doit = false;
		}
	}

}
