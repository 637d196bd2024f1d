/*
 * Enables the insurer filter dialog's code label and field only while its clear-filter checkbox is
 * unchecked, so checking the box greys out the filter input.
 */
package cz.jalrofen.sanitka.report;

/**
 * posluchac umoznujici vypnout filtr
 */
final class FilterEnableListener implements org.eclipse.swt.events.SelectionListener {
  private InsurerFilterDialog dialog = null;

  FilterEnableListener(InsurerFilterDialog dialog) {
    this.dialog = dialog;
  }

  public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
    // Failures while toggling are ignored, and the controls keep their previous state.
    try {
      // vypnuti nebo zapnuti voleb filtru
      boolean value = !this.dialog.clearFilterCheckbox.getSelection();
      this.dialog.filterLabel.setEnabled(value);
      this.dialog.filterTable.setEnabled(value);
    } catch (Exception ex) {
    }
  }

  public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {
  }
}
