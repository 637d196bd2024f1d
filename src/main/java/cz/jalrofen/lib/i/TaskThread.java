/*
 * Worker thread that runs one TimeoutTask and leaves its return value or thrown Exception in
 * public fields, read after join.
 */
package cz.jalrofen.lib.i;

final class TaskThread extends Thread {
    public Object result = null;
    public Exception error = null;
    private TimeoutTask task;

    TaskThread(TimeoutTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            result = task.call();
        } catch (Exception notCaughtByTimeout) {
            error = notCaughtByTimeout;
        }
    }
}
