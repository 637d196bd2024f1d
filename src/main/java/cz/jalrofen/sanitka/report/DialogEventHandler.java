package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Enter in the login dialog: in the password field it presses OK, elsewhere it moves the focus on;
 * a focused push button keeps Enter for itself.
 */
final class DialogEventHandler implements TraverseListener {

	private StartupLoginDialog dialog;

	DialogEventHandler(StartupLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyTraversed(TraverseEvent e) {
		Control focus = dialog.shell.getDisplay().getFocusControl();
		// Returning leaves e.doit as it is, so a focused push button handles Enter itself.
		if (focus instanceof Button && (((Button)focus).getStyle() & SWT.PUSH) == SWT.PUSH) return;
		if (e.detail == SWT.TRAVERSE_RETURN) {
			if (focus == dialog.passwordField) {
				Event evt = new Event();
				evt.widget = dialog.okButton;
				dialog.okButton.notifyListeners(SWT.Selection, evt);
			} else {
				focus.traverse(SWT.TRAVERSE_TAB_NEXT);
			}
			// Cancelling the traverse stops the platform's own Enter handling from running as
			// well.
			e.doit = false;
		}
	}
}
