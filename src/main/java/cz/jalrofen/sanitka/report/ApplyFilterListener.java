/*
 * Handles OK in the insurer filter dialog. It copies the checkbox state and the typed code into
 * the shared AppContext filter fields, then reloads the transport list. On success it closes the
 * dialog with result 1; on failure it shows the error and leaves the dialog open.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

final class ApplyFilterListener implements org.eclipse.swt.events.SelectionListener {
  private InsurerFilterDialog dialog = null;

  ApplyFilterListener(InsurerFilterDialog dialog) {
    this.dialog = dialog;
  }

  public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
    org.eclipse.swt.widgets.MessageBox messageBox = null;
    try {
      // Shading is switched on for the whole update, and the finally block switches it off on both
      // the success path and the error path.
      AppSupport.enableShading();
      // zjisti zda je nebo neni zadan filtr
      AppContext.filterEnabled = !this.dialog.clearFilterCheckbox.getSelection();
      AppContext.filterCode = this.dialog.filterTable.getText();
      // An empty entry is treated the same as no code at all.
      if (AppContext.filterCode != null) {
        if (AppContext.filterCode.isEmpty()) {
          AppContext.filterCode = null;
        }
      }
      // With no code, the filter is turned off whatever the checkbox says, and filterCode gets a
      // fixed value, so it is never null after this step.
      if (AppContext.filterCode == null) {
        AppContext.filterEnabled = false;
        AppContext.filterCode = "111";
      }
      // pouzij filtr na seznam
      AppContext.reloadTransports();
    } catch (Exception ex) {
      // vypis zpravu o chybe pri zmene filtru
      messageBox = new org.eclipse.swt.widgets.MessageBox(this.dialog.shell, 65569);
      messageBox.setText(AppInfo.getAppName()); // nadpis okna
      messageBox.setMessage("Došlo k chybě při změně filtru:\n\n" + ex.getMessage());
      messageBox.open();
      // Returning here keeps the dialog open and result unchanged; the finally block still runs.
      return;
    } finally {
      AppSupport.disableShading();
    }

    // zavri okno pro nastaveni
    this.dialog.result = 1; // zmacknuto OK
    this.dialog.shell.close();
  }

  public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {
  }
}
