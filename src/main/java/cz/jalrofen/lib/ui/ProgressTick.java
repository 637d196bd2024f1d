/*
 * A timer step that copies options.total and options.progress into the progress bar. It
 * reschedules itself every pollMillis while the worker thread is alive, and closes the progress
 * shell once the worker has ended.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.widgets.Display;

final class ProgressTick implements Runnable {

    private ProgressRunner owner;

    ProgressTick(ProgressRunner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A total of 0 or less leaves the bar unchanged, but polling still goes on.
        if(this.owner.options.total > 0) {
            try {
                this.owner.progressBar.setMaximum(this.owner.options.total);
                this.owner.progressBar.setSelection(this.owner.options.progress);
                this.owner.progressBar.redraw();
                this.owner.progressBar.update();
            } catch(final Throwable th) {
                // just ignore...
            }
        }
        if(this.owner.worker.isAlive()) {
            Display.getDefault().timerExec(this.owner.pollMillis, this);
        } else {
            this.owner.progressShell.close();
        }
    }

}
