package cz.jalrofen.sanitka.report;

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
		UserManagerDialog aThis = this.owner;
		//
		Control focused = aThis.shell.getDisplay().getFocusControl();
		if (focused instanceof Button) {
			Button button = (Button)focused;
			// Lets buttons with style bit 8 handle the key themselves.
			if ((button.getStyle() & 8) == 8) return;
		}
		// For traversal detail 4 the focused control is handed detail 16 and the default traversal
		// is cancelled.
		if (evt.detail == 4) {
			focused.traverse(16);
			evt.doit = false;
		}
	}
	
}
