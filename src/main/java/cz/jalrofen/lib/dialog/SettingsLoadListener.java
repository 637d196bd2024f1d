/*
 * When a printer is picked in the dialog's list, it finds the printer by the shown name and stores
 * its PrinterData in the dialog. If no installed printer has that name, it stores null.
 */
package cz.jalrofen.lib.dialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public final class SettingsLoadListener implements SelectionListener
{
  private ConfigDialog dialog;

  public SettingsLoadListener(ConfigDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void widgetDefaultSelected(SelectionEvent e)
  {
  }

  @Override
  public final void widgetSelected(SelectionEvent e)
  {
    this.dialog.printerData = ConfigDialog.findPrinter(this.dialog.settings.getText(), null);
  }
}
