/*
 * Calls AppContext.warn when the dialog's shell closes while the dialog's dirty flag is false.
 * Activation does nothing, and the close is never blocked.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.ShellAdapter;

final class SaveCheckListener
  extends ShellAdapter
{
  private AddressHelper dialog;

  SaveCheckListener(AddressHelper dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void shellActivated(org.eclipse.swt.events.ShellEvent e) {
  }

  @Override
  public final void shellClosed(org.eclipse.swt.events.ShellEvent e) {
    if (!this.dialog.dirty) AppContext.warn("Doklad nebyl uložen!");
  }
}
