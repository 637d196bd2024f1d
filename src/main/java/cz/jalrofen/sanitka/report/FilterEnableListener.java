package cz.jalrofen.sanitka.report;

/**
 * posluchac umoznujici vypnout filtr
 */
final class FilterEnableListener implements org.eclipse.swt.c.B {
  private FilterDialog2 dialog = null;

  FilterEnableListener(FilterDialog2 dialog) {
    this.dialog = dialog;
  }

  public final void a(final org.eclipse.swt.c.A e) {
    try {
      // vypnuti nebo zapnuti voleb filtru
      boolean value = !this.dialog.clearFilterCheckbox.p();
      this.dialog.filterLabel.c(value);
      this.dialog.filterTable.c(value);
    } catch (Exception ex) {
    }
  }

  public final void b(final org.eclipse.swt.c.A e) {
  }
}
