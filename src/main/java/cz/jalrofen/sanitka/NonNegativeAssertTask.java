package cz.jalrofen.sanitka;

/**
 * After a route query: a negative result code is logged.
 */
final class NonNegativeAssertTask implements Runnable {
	private double result;

	NonNegativeAssertTask(double result) {
		this.result = result;
	}

	@Override
	public final void run() {
		// Zero and positive distances pass silently; only failure codes are logged.
		if (result < 0) AppContext.log("GetPath() failed: " + result);
	}
}
