/*
 * Progress and cancel state shared between threads; every field is volatile, so each thread sees
 * the other's writes.
 */
package cz.jalrofen.lib.ui;

public final class ProgressOptions {

    public volatile int progress = 0;
    public volatile int total = 100;
    public volatile boolean cancelled = false;

}
