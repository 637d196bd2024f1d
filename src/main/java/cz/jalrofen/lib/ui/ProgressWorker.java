/*
 * A thread that runs the runner's task after setting threadReady and clearing failure. An
 * Exception is stored as it is, and any other Throwable is wrapped in a new Exception that keeps
 * its message and cause.
 */
package cz.jalrofen.lib.ui;

final class ProgressWorker extends Thread {

    private ProgressRunner owner;

    ProgressWorker(ProgressRunner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            this.owner.failure = null;
            this.owner.threadReady = true;
            this.owner.task.run();
        } catch(final Exception ex) {
            this.owner.failure = ex;
        } catch(final Throwable th) {
            this.owner.failure = new Exception(th.getMessage(), th);
        }
        return;
    }

}
