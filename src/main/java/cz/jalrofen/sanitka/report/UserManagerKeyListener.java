package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Traverse listener
 */
final class UserManagerKeyListener implements TraverseListener {
	
	/**
	 * Dialog instance
	 */
	private UserManagerDialog owner = null;

	/**
	 * Constructor
	 * 
	 * @param owner Dialog instance
	 */
	UserManagerKeyListener(UserManagerDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Handle event
	 * 
	 * @param evt Event object
	 */
	@Override
	public final void keyTraversed(TraverseEvent evt) {
		//
		Control focused = this.owner.shell.getDisplay().getFocusControl();
		if (focused instanceof Button) {
			Button button = (Button)focused;
			// Lets push buttons handle the key themselves.
			if ((button.getStyle() & SWT.PUSH) == SWT.PUSH) return;
		}
		// On Return the focus moves to the next control and the default traversal is cancelled.
		if (evt.detail == SWT.TRAVERSE_RETURN) {
			focused.traverse(SWT.TRAVERSE_TAB_NEXT);
			evt.doit = false;
		}
	}
	
}
