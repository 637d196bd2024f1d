/*
 * Closes the owning dialog's shell when its button is selected; default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Po kliknuti na tlacitko zavre dialog.
 */
final class ClosingHandler implements SelectionListener {

  private DiagnosisDialog dialog;

  ClosingHandler(DiagnosisDialog owner) {
    dialog = owner;
  }

  public final void widgetSelected(SelectionEvent event) {
    dialog.shell.close();
  }

  public final void widgetDefaultSelected(SelectionEvent event) {
    // nic
  }
}
