package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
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
		// A focused push button keeps its own handling.
		if (control instanceof Button) {
			if ((((Button) control).getStyle() & SWT.PUSH) == SWT.PUSH)
				return;
		}
		// Return moves to the next field; on the path field it also presses OK
		if (e.detail == SWT.TRAVERSE_RETURN) {
			if (control == dialog.pathField) {
				Event event = new Event();
				event.widget = dialog.okButton;
				dialog.okButton.notifyListeners(SWT.Selection, event);
			}
			if (!control.isDisposed()) control.traverse(SWT.TRAVERSE_TAB_NEXT);
			e.doit = false;
		}
	}
}
