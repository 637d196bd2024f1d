/*
 * Makes Return in the new-user dialog move focus to the next control; Return in the password field
 * first fires the OK button's selection listeners, as if OK were clicked.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

final class NewUserDialogKeyListener implements TraverseListener {
	private NewUserDialog dialog;


	NewUserDialogKeyListener(NewUserDialog dialog) {
		this.dialog = dialog;
	}


	public final void keyTraversed(TraverseEvent evt) {
		Control focus = dialog.shell.getDisplay().getFocusControl();
		
		if (focus instanceof Button) {
			Button button = (Button)focus;
			if (((button.getStyle() & SWT.PUSH) == SWT.PUSH))
				return; // Tlačítka obsluhují Enter sama.
		}
		
		if (evt.detail == SWT.TRAVERSE_RETURN) {
			if (focus == dialog.passwordField) {
				Event selectionEvent = new Event();
				selectionEvent.widget = dialog.okButton;
				dialog.okButton.notifyListeners(SWT.Selection, selectionEvent);
			}
			// Traversal is skipped if the OK handler has already disposed the focused control.
			if (!focus.isDisposed()) focus.traverse(SWT.TRAVERSE_TAB_NEXT);
			evt.doit = false;
		}
	}
}
