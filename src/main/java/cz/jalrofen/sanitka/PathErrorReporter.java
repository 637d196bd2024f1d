package cz.jalrofen.sanitka;

/**
 * Shows the error of a route query on the UI thread.
 */
final class PathErrorReporter implements Runnable {
	private Throwable error;

	PathErrorReporter(Throwable error) {
		this.error = error;
	}

	@Override
	public final void run() {
		// Only shows the error; Sanitka.status stays as it is, unlike CalculateErrorReporter.
		AppContext.showError(error);
	}
}
