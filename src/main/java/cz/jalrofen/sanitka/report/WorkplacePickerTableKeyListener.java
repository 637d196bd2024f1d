package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Handles Enter in the workplace dialog. A focused push button keeps its own behaviour.
 */
final class WorkplacePickerTableKeyListener implements TraverseListener {

	private WorkplacePickerDialog d;

	WorkplacePickerTableKeyListener(WorkplacePickerDialog d) {
		this.d = d;
	}

	// Enter on the table fires the OK button, then the focus moves to the next control
	@Override
	public void keyTraversed(TraverseEvent ev) {
		Control c = d.dialogShell.getDisplay().getFocusControl();
		if (c instanceof Button
			&& (((Button) c).getStyle() & 8) == 8)
			return;
		if (ev.detail == 4) {
			// Enter on the table sends event 13 to the OK button with it as the source, so OK's
			// listeners run as if it were pressed.
			if (c == d.table) {
				Event sel = new Event();
				sel.widget = d.okButton;
				d.okButton.notifyListeners(13, sel);
			}
			// Focus then moves on, and the traversal is cancelled.
			if (!c.isDisposed()) c.traverse(16);
			ev.doit = false;
		}
	}

}
