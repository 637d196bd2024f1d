/*
 * Polls a print job on the UI thread, closing the dialog once finished, otherwise updating the
 * progress bar and rescheduling steps[0] after 100 ms.
 */
package cz.jalrofen.sanitka.report;

final class ProgressRunnable implements Runnable {

	private PrintJobDialog job;
	private org.eclipse.swt.widgets.Display display;
	private Runnable[] steps;

	ProgressRunnable(PrintJobDialog job, org.eclipse.swt.widgets.Display display, Runnable[] steps) {
		this.job = job;
		this.display = display;
		this.steps = steps;
	}

	@Override
	public final void run() {
		try {
			if (job.finished) {
				job.dialog.close();
				return;
			}
		} catch (Exception e1) {
			// Unexpected error during updating.
		}
		if (job.printedCount > 0) {
			job.progressBar.setMinimum(0);
			job.progressBar.setMaximum(job.printedCount);
			// Negating the count marks the range as set, so it is configured once and later runs
			// only update the selection.
			job.printedCount = -job.printedCount;
		}
		if (job.printedCount < 0)
			job.progressBar.setSelection(job.progress);
		display.timerExec(100, steps[0]);
	}
}
