/*
 * Writes the itinerary window's settings as user strings in the application's config store under
 * ITINERARY_* keys, each value a decimal number or the flag "1"/"0".
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.i.AppInfo;

/**
 * Saves the itinerary window's size, state and column widths when it closes;
 * ItineraryDialog.restoreSettings reads them back.
 */
final class ItineraryShellListener extends org.eclipse.swt.events.ShellAdapter
{
  private ItineraryDialog dialog;

  ItineraryShellListener(ItineraryDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void shellClosed(org.eclipse.swt.events.ShellEvent e)
  {
    final ConfigStore config = AppInfo.service;
    final boolean isMaximized = dialog.shell.getMaximized();
    // The size is stored only when the window is not maximized, so the last normal size is kept
    // and restoreSettings can apply it before maximizing again.
    if (!isMaximized)
    {
      config.setUserString("ITINERARY_SHELLX", String.valueOf(dialog.shell.getSize().x));
      config.setUserString("ITINERARY_SHELLY", String.valueOf(dialog.shell.getSize().y));
    }
    config.setUserString("ITINERARY_SHELLMAX", isMaximized ? "1" : "0");
    // Uses one key per column index, ITINERARY_COLUMN0 upwards; restoreSettings reads the same
    // keys and falls back to each column's data as the default width.
    for (int i = 0; i < dialog.table.getColumnCount(); i++)
      config.setUserString("ITINERARY_COLUMN" + i, String.valueOf(dialog.table.getColumn(i).getWidth()));
  }
}
