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
      this.dialog.textLabel.setEnabled(value);
      this.dialog.stateTable.c(value);
      this.dialog.spzLabel.setEnabled(value);
      this.dialog.spzTable.c(value);
      this.dialog.idLabel.setEnabled(value);
      this.dialog.idTable.c(value);
    } catch (Exception ex) {
    }
  }

  public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {
  }
}
