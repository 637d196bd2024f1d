package cz.jalrofen.sanitka;

/**
 * After a distance calculation that threw: Sanitka.status tells the caller it failed.
 */
final class FailCheckTask implements Runnable {
	/**
	 * Sets status -1 without showing anything; CalculateErrorReporter also shows the error.
	 */
	@Override
	public final void run() {
		Sanitka.status = -1;
	}
}
