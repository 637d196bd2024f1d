/*
 * Keeps the state, vehicle and driver rows of the advanced filter dialog enabled only while its
 * clear-filter checkbox is unchecked. The dialog attaches this listener to that checkbox and fires
 * one selection event after layout, so the rows start in the matching state.
 */
package cz.jalrofen.sanitka.report;

/**
 * posluchac umoznujici vypnout filtr
 */
final class AdvancedEnableListener implements org.eclipse.swt.events.SelectionListener {
  private AdvancedFilterDialog dialog = null;

  AdvancedEnableListener(AdvancedFilterDialog dialog) {
    this.dialog = dialog;
  }

  public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
    try {
      // vypnuti nebo zapnuti voleb filtru
      boolean value = !this.dialog.clearFilterCheckbox.getSelection();
      // Each label is toggled together with its list so that the whole row greys out.
      this.dialog.textLabel.setEnabled(value);
      this.dialog.stateTable.setEnabled(value);
      this.dialog.spzLabel.setEnabled(value);
      this.dialog.spzTable.setEnabled(value);
      this.dialog.idLabel.setEnabled(value);
      this.dialog.idTable.setEnabled(value);
    } catch (Exception ex) {
    }
  }

  public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {
  }
}
