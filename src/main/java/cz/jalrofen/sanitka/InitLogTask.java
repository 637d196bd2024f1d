package cz.jalrofen.sanitka;

/**
 * Stores the result of the route library's initialisation (About shows it), on the UI thread.
 */
final class InitLogTask implements Runnable {
	private String db;
	private int result;

	/**
	 * db is used only in the log line; result becomes the library status.
	 */
	InitLogTask(String db, int result) {
		this.db = db;
		this.result = result;
	}

	@Override
	public final void run() {
		AppContext.mapaCzStatus = result;
		AppContext.log("InitKLM(" + db + ") = " + result);
	}
}
