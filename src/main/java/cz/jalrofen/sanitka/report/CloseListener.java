package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Close listener
 */
final class CloseListener implements B {
	
	/**
	 * Dialog instance
	 */
	private UserManagerDialog owner = null;

	/**
	 * Constructor
	 * 
	 * @param owner Dialog instance
	 */
	CloseListener(UserManagerDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Handle event
	 * 
	 * @param evt Event object
	 */
	@Override
	public final void b(A evt) {
	}
	
	/**
	 * Handle event
	 * 
	 * @param evt Event object
	 */
	@Override
	public final void a(A evt) {
		UserManagerDialog aThis = this.owner;
		// Closing the shell ends the event loop in showDialog, which then disposes it.
		aThis.shell.bk();
	}

}
