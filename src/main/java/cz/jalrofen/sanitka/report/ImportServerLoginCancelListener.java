package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

// listener for cancel button
// in login dialog

final class ImportServerLoginCancelListener implements SelectionListener {

  /**
   * The login dialog whose dialogShell is closed on selection; the listener keeps no other state.
   */
  private CodeListImportLoginDialog dialog;

  ImportServerLoginCancelListener(final CodeListImportLoginDialog ownerDialog) {
    this.dialog = ownerDialog;

  }

  /**
   * Default selection, such as Enter on the button, is ignored; only a normal selection closes the
   * dialog.
   */
  @Override
  public final void widgetDefaultSelected(final SelectionEvent e) {
  }

  // close dialog
  @Override
  public final void widgetSelected(final SelectionEvent e) {
    this.dialog.dialogShell.close();

  }

}
