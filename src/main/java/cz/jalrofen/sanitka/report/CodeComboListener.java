/*
 * Fills one table row each time it fires. The event index picks a key from the dialog's icpKeys
 * array, and the row gets the name AppContext.displayNames holds for that key, followed by the key
 * itself.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

/**
 * Doplnit texty radku podle klice.
 */
final class CodeComboListener implements org.eclipse.swt.widgets.Listener {
  private DispatchDialog dialog;

  CodeComboListener(final DispatchDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void handleEvent(final org.eclipse.swt.widgets.Event ev) {
    org.eclipse.swt.widgets.TableItem combo = (org.eclipse.swt.widgets.TableItem)ev.item;
    String id = (String)dialog.icpKeys[ev.index];
    String description = (String)AppContext.displayNames.get(id);
    // texty radku
    combo.setText(new String[] { description, id });
  }
}
