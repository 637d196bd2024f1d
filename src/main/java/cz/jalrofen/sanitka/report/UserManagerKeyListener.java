package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;

/**
 * Traverse listener
 */
final class UserManagerKeyListener implements G {
	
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
	public final void a(F evt) {
		UserManagerDialog aThis = this.owner;
		//
		f focused = aThis.shell.bz().t();
		if (focused instanceof a_2) {
			a_2 button = (a_2)focused;
			// Lets buttons with style bit 8 handle the key themselves.
			if ((button.g() & 8) == 8) return;
		}
		// For traversal detail 4 the focused control is handed detail 16 and the default traversal
		// is cancelled.
		if (evt.e == 4) {
			focused.q(16);
			evt.d = false;
		}
	}
	
}
