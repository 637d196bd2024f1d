/*
 * Fills driver-list rows of the advanced filter dialog on demand for SetData events. The row's
 * code is looked up in AppContext.driverNames, and the row is written as code, name, code.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

// posluchac plneni radku seznamu ridicu
final class CodeRowListener implements org.eclipse.swt.widgets.Listener {
  private AdvancedFilterDialog dialog = null;

  CodeRowListener(AdvancedFilterDialog dialog) {
    this.dialog = dialog;
  }

  public final void handleEvent(final org.eclipse.swt.widgets.Event e) {
    org.eclipse.swt.widgets.TableItem dialogRow = (org.eclipse.swt.widgets.TableItem)e.item;
    try {
      String title = this.dialog.idTable.getItem(e.index);
      String text = (String)AppContext.driverNames.get(title);
      // While the list is disabled because clear-filter is checked, rows are filled blank.
      if (this.dialog.idTable.getEnabled()) {
        dialogRow.setText(new String[] {title, text, title}); // udaje ridice
      } else {
        dialogRow.setText(new String[] {"", "", ""}); // prazdny radek
      }
    } catch (Exception ex) {
      // Any failure during the lookup or filling also produces a blank row instead of an error.
      dialogRow.setText(new String[] {"", "", ""}); // prazdny radek
    }
  }
}
