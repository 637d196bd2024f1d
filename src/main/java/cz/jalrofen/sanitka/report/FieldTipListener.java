package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Listens on the whole shell. dialog.pathField and dialog.okButton are assigned later in open(),
 * after this listener is registered.
 */
final class FieldTipListener implements TraverseListener {
	private CodeListImportConnectionDialog dialog;
	
	FieldTipListener(CodeListImportConnectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyTraversed(TraverseEvent e) {
		Control control = dialog.shell.getDisplay().getFocusControl();
		// A focused Button with bit 8 set in g() keeps its own handling.
		if (control instanceof Button) {
			if ((((Button) control).getStyle() & 8) == 8)
				return;
		}
		// Return moves to the next field; on the path field it also presses OK
		if (e.detail == 4) {
			if (control == dialog.pathField) {
				Event event = new Event();
				event.widget = dialog.okButton;
				dialog.okButton.notifyListeners(13, event);
			}
			if (!control.isDisposed()) control.traverse(16);
			e.doit = false;
		}
	}
}
