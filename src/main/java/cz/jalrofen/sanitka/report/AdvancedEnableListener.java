package cz.jalrofen.sanitka.report;

/**
 * posluchac umoznujici vypnout filtr
 */
final class AdvancedEnableListener implements org.eclipse.swt.c.B {
  private AdvancedFilterDialog dialog = null;

  AdvancedEnableListener(AdvancedFilterDialog dialog) {
    this.dialog = dialog;
  }

  public final void a(final org.eclipse.swt.c.A e) {
    try {
      // vypnuti nebo zapnuti voleb filtru
      boolean value = !this.dialog.clearFilterCheckbox.p();
      this.dialog.textLabel.c(value);
      this.dialog.stateTable.c(value);
      this.dialog.spzLabel.c(value);
      this.dialog.spzTable.c(value);
      this.dialog.idLabel.c(value);
      this.dialog.idTable.c(value);
    } catch (Exception ex) {
    }
  }

  public final void b(final org.eclipse.swt.c.A e) {
  }
}
