/*
 * Opens the print dialog seeded with the printer found for the current settings text, then stores
 * the chosen printer back into the dialog.
 */
package cz.jalrofen.lib.dialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public final class PrinterSelectListener implements SelectionListener {
  private ConfigDialog dialog;
  
  public PrinterSelectListener(final ConfigDialog config) {
    dialog = config;
  }
  
  /**
   * A default selection is handled exactly like a normal selection.
   */
  public final void widgetDefaultSelected(SelectionEvent evt) {
    widgetSelected(evt);
  }
  
  public final void widgetSelected(SelectionEvent evt) {
    // save previous settings:
    dialog.printerData = ConfigDialog.findPrinter(dialog.settings.getText(), null);
    // printer dialog:
    org.eclipse.swt.printing.PrinterData ppd;
    // If the dialog returns null, the settings text stays unchanged and findPrinter receives null.
    if( (ppd = ConfigDialog.showPrintDialog(dialog.shell, dialog.printerData)) != null) {
      dialog.settings.setText(ppd.name);
    }
    dialog.printerData = ConfigDialog.findPrinter(dialog.settings.getText(), ppd);
  }
}
