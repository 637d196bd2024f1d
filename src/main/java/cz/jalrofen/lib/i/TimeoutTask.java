/*
 * Base for work run under a time limit. Subclasses supply call(), and callWithTimeout runs it
 * either directly or on a TaskThread joined for the given time. Exceptions from call() reach the
 * caller unchanged, checked ones included. An overrun interrupts the worker, which keeps running
 * unless call() reacts to interruption.
 */
package cz.jalrofen.lib.i;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

public abstract class TimeoutTask implements Callable {
    public final Object callWithTimeout(long timeoutMillis) {
        try {
            Object rtrn;
            TaskThread t0;
            // Zero or a negative timeout runs call() on the calling thread with no limit.
            if (timeoutMillis > 0) {
                // New thread approach.
                rtrn = null;
                t0 = new TaskThread(this);
                try {
                    t0.start();
                    t0.join(timeoutMillis);
                    if (t0.isAlive()) {
                        // Example: 1500 gives "1500ms execution timeout exceeded"; 3000 gives "3s
                        // execution time exceeded".
                        throw new TimeoutException(timeoutMillis % 1000 != 0 ? timeoutMillis + "ms execution timeout exceeded" : timeoutMillis / 1000 + "s execution time exceeded");
                    }
                } finally {
                    try {
                        t0.interrupt();
                    } catch (Exception notImportant) {
                        //NOP
                    }
                }
                if (t0.error != null) {
                    throw t0.error;
                }
                rtrn = t0.result;
            } else {
                // Direct call without thread.
                rtrn = this.call();
            }
            return rtrn;
        } catch (Throwable thrown) {
            // Checked exceptions are passed on undeclared
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
