/*
 * Asks the user for a printer, starting from the configured default printer. On confirmation it
 * stores a new Printer on the exporter and starts a background thread that prints the protocol.
 * Cancelling the print dialog does nothing.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.dialog.ConfigDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;

final class PrintAction implements SelectionListener {
    final SecondaryTransportExporter exporter;

    PrintAction(SecondaryTransportExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        PrintDialog dlg = new PrintDialog(exporter.shell, SWT.APPLICATION_MODAL);
        dlg.setPrinterData(ConfigDialog.defaultPrinter);
        PrinterData printerData = dlg.open();
        // open returns null when the user cancels the print dialog.
        if (printerData == null) {
            return;
        }
        // The printer is stored before the thread starts, so the thread can reach it through this
        // action's exporter field.
        exporter.printJob = new Printer(printerData);
        Thread printThread = new ExportProtocolPrintThread(this, "Tisk protokolu");
        printThread.start();
    }
}
