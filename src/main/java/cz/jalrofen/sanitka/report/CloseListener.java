package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Close listener
 */
final class CloseListener implements SelectionListener {
	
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
	public final void widgetDefaultSelected(SelectionEvent evt) {
	}
	
	/**
	 * Handle event
	 * 
	 * @param evt Event object
	 */
	@Override
	public final void widgetSelected(SelectionEvent evt) {
		UserManagerDialog aThis = this.owner;
		// Closing the shell ends the event loop in showDialog, which then disposes it.
		aThis.shell.close();
	}

}
