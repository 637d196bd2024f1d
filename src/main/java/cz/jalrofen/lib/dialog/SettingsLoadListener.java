package cz.jalrofen.lib.dialog;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Resolves the dialog's printer data when the selection callback fires.
 */
public final class SettingsLoadListener implements B
{
  private ConfigDialog dialog;

  public SettingsLoadListener(ConfigDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void b(A e)
  {
  }

  @Override
  public final void a(A e)
  {
    // A null pd leaves the shared list unchanged. Yields null for unknown names.
    this.dialog.printerData = ConfigDialog.findPrinter(this.dialog.settings.getText(), null);
  }
}
