package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Traverse listener
 */
final class PasswordKeyListener implements TraverseListener {
	
	/**
	 * Dialog instance
	 */
	private PasswordDialog owner = null;

	/**
	 * Constructor
	 * 
	 * @param owner Dialog instance
	 */
	PasswordKeyListener(PasswordDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Handle event
	 * 
	 * @param evt Event object
	 */
	@Override
	public final void keyTraversed(TraverseEvent evt) {
		PasswordDialog dialog = this.owner;
		//
		Control focused = dialog.shell.getDisplay().getFocusControl();
		if (focused instanceof Button) {
			Button button = (Button)focused;
			if ((button.getStyle() & SWT.PUSH) == SWT.PUSH) return;
		}
		if (evt.detail == SWT.TRAVERSE_RETURN) {
			// In the password field, trigger the OK button
			if (focused == dialog.passwordField) {
				Event event = new Event();
				event.widget = dialog.okButton;
				dialog.okButton.notifyListeners(SWT.Selection, event);
			}
			// The traversal is handed on only if the control survived a possible OK, and is
			// then cancelled.
			if (!focused.isDisposed()) focused.traverse(SWT.TRAVERSE_TAB_NEXT);
			evt.doit = false;
		}
	}
	
}
