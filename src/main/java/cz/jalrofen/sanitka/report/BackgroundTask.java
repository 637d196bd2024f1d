package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;

import org.eclipse.swt.widgets.Shell;

/**
 * A longer step started from a window: execute() runs perform() with the busy cursor shown; what
 * perform() throws reaches the caller.
 */
abstract class BackgroundTask {

  final Shell parentShell;

  BackgroundTask(Shell parentShell) {
    this.parentShell = parentShell;
  }

  abstract void perform();

  /**
   * Shading is turned off in finally, so an exception from perform() still restores the cursor
   * before it reaches the caller.
   */
  final void execute() {
    try {
      AppSupport.enableShading();
      perform();
    } finally {
      AppSupport.disableShading();
    }
  }
}
