package cz.jalrofen.lib.dialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public final class PrinterSelectListener implements SelectionListener {
  private ConfigDialog dialog;
  
  public PrinterSelectListener(final ConfigDialog config) {
    dialog = config;
  }
  
  public final void widgetDefaultSelected(SelectionEvent evt) {
    widgetSelected(evt);
  }
  
  public final void widgetSelected(SelectionEvent evt) {
    // save previous settings:
    dialog.printer = ConfigDialog.savePrinter(dialog.printerCombo.l_(), null);
    // printer dialog:
    org.eclipse.swt.printing.PrinterData ppd;
    if( (ppd = ConfigDialog.openPrintDialog(dialog.shell, dialog.printer)) != null) {
      dialog.printerCombo.b(ppd.name);
    }
    dialog.printer = ConfigDialog.savePrinter(dialog.printerCombo.l_(), ppd);
  }
}
