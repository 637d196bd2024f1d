package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

// listener for cancel button
// in login dialog

final class ImportServerLoginCancelListener implements SelectionListener {

  private LoginDialog3 dialog;

  /**
   * The listener only closes the dialog.
   */
  ImportServerLoginCancelListener(final LoginDialog3 ownerDialog) {
    this.dialog = ownerDialog;

  }

  @Override
  public final void widgetDefaultSelected(final SelectionEvent e) {
  }

  // close dialog
  @Override
  public final void widgetSelected(final SelectionEvent e) {
    // Leaves result at 0, so open() reports the dialog as not confirmed.
    this.dialog.dialogShell.close();

  }

}
