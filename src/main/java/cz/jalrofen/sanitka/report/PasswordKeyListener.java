package cz.jalrofen.sanitka.report;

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
		PasswordDialog aThis = this.owner;
		//
		Control focused = aThis.shell.getDisplay().getFocusControl();
		if (focused instanceof Button) {
			Button button = (Button)focused;
			if ((button.getStyle() & 8) == 8) return;
		}
		if (evt.detail == 4) {
			// In the password field, trigger the OK button
			if (focused == aThis.passwordField) {
				Event event = new Event();
				event.widget = aThis.okButton;
				aThis.okButton.notifyListeners(13, event);
			}
			// The traversal is handed on only if the control survived a possible OK, and is
			// then cancelled.
			if (!focused.isDisposed()) focused.traverse(16);
			evt.doit = false;
		}
	}
	
}
