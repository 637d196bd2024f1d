package cz.jalrofen.sanitka;

/**
 * Shows the error of a distance calculation on the UI thread.
 */
final class CalculateErrorReporter implements Runnable {
	private Throwable error;

	/**
	 * Status -1 marks the calculation as failed before the error is shown.
	 */
	CalculateErrorReporter(Throwable error) {
		this.error = error;
	}

	@Override
	public final void run() {
		// Set first, so the status already reads failed while the error dialog is open.
		Sanitka.status = -1;
		AppContext.showError(error);
	}
}
