package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

/**
 * Nacitat hodnotu podle klice.
 */
final class SelectionLookupListener implements org.eclipse.swt.events.ModifyListener {
  private DispatchDialog dialog;

  SelectionLookupListener(final DispatchDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Looks up the current text in AppContext.driverNames, but the result changes nothing.
   */
  @Override
  public final void modifyText(final org.eclipse.swt.events.ModifyEvent ev) {
    String key = dialog.driver2Table.getText();
    String value = (String)AppContext.driverNames.get(key);
    if (value != null) {
    }
  }
}
