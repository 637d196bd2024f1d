package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.c.D;

/**
 * Warns on b when the dialog's dirty flag is false; a does nothing.
 */
final class SaveCheckListener
  implements D
{
  private AddressHelper dialog;

  SaveCheckListener(AddressHelper dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void a() {
  }

  @Override
  public final void b() {
    if (!this.dialog.dirty) AppContext.warn("Doklad nebyl uložen!");
  }
}
