/*
 * Prints the DbImportDialog log. The print dialog opens preset to ConfigDialog.defaultPrinter.
 * When the user confirms, a Printer for the chosen data is stored on the log window, and a
 * PrintLogThread prints the text off the UI thread and then disposes that printer.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.dialog.ConfigDialog;

final class PrintLogListener implements org.eclipse.swt.events.SelectionListener
{
    final DbImportDialog logWindow;

    PrintLogListener(DbImportDialog logWindow)
    {
        this.logWindow = logWindow;
    }
	
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
    {
    }

    // stiskl uživatel tlačítko
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
    {
        // výběr tiskárny
        org.eclipse.swt.printing.PrintDialog dlgPrint = new org.eclipse.swt.printing.PrintDialog(this.logWindow.shell, 65536);
        dlgPrint.setPrinterData(ConfigDialog.defaultPrinter);
        org.eclipse.swt.printing.PrinterData printerData = dlgPrint.open();
        // null means the dialog was cancelled, so nothing is printed.
        if (printerData != null)
        {
            // vzkoušej vytisknout vlastní protokol
            this.logWindow.printer = new org.eclipse.swt.printing.Printer(printerData);
            PrintLogThread t = new PrintLogThread(this, "Tisk protokolu");
            t.start();
        }
    }
}
