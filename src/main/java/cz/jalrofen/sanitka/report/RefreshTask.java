package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Display;

/**
 * Refresh task, reschedules itself every 3 seconds
 *
 */
final class RefreshTask implements Runnable {
	
	/**
	 * Dialog instance
	 */
	private UserManagerDialog owner = null;

	/**
	 * Constructor
	 * 
	 * @param owner Dialog instance
	 */
	RefreshTask(UserManagerDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Re-arms after each update, so the refresh repeats every 3000 ms until the display stops
		// running it.
		this.owner.updateUserLabels();
		Display.getCurrent().timerExec(3000, this);
	}

}
