package cz.jalrofen.sanitka;

/**
 * After a distance calculation: a negative result is an error code and becomes Sanitka.status.
 */
final class NonNegativeCheckTask implements Runnable {
	private double result;

	NonNegativeCheckTask(double result) {
		this.result = result;
	}

	@Override
	public final void run() {
		// A negative code such as -3.0 becomes status -3; any distance, zero included, gives 0.
		Sanitka.status = (result >= 0) ? 0 : (int) result;
	}
}
