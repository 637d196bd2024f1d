package cz.jalrofen.lib.dialog;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

public final class PrinterSelectListener implements B {
  private ConfigDialog dialog;
  
  public PrinterSelectListener(final ConfigDialog config) {
    dialog = config;
  }
  
  public final void b(A evt) {
    a(evt);
  }
  
  public final void a(A evt) {
    // save previous settings:
    dialog.printer = ConfigDialog.savePrinter(dialog.printerCombo.l_(), null);
    // printer dialog:
    org.eclipse.swt.printing.c ppd;
    if( (ppd = ConfigDialog.openPrintDialog(dialog.shell, dialog.printer)) != null) {
      dialog.printerCombo.b(ppd.b);
    }
    dialog.printer = ConfigDialog.savePrinter(dialog.printerCombo.l_(), ppd);
  }
}
