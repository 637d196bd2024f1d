package cz.jalrofen.sanitka;

/**
 * After a route query that threw: logged.
 */
final class FailAssertTask implements Runnable {
	/**
	 * Only logs; Sanitka.status is left as it is, unlike FailCheckTask.
	 */
	@Override
	public final void run() {
		AppContext.log("GetPath() failed");
	}
}
