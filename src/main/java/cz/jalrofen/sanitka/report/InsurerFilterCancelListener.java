/*
 * Closes the insurer filter dialog when its Storno button is selected, and leaves the dialog's
 * result untouched.
 */
package cz.jalrofen.sanitka.report;

final class InsurerFilterCancelListener implements org.eclipse.swt.events.SelectionListener {
  private InsurerFilterDialog dialog = null;

  InsurerFilterCancelListener(InsurerFilterDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Closing the shell ends the event loop in showDialog, which then disposes the shell and returns
   * result.
   */
  public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
    // zavri okno pro nastaveni
    this.dialog.shell.close();
  }

  public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {
  }
}
