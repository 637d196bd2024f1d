package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.dialog.ConfigDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.printing.PrintDialogEx;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;

/**
 * Asks for a printer and prints the protocol on a background thread.
 */
final class PrintAction implements B {
    final SecondaryTransportExporter exporter;

    PrintAction(SecondaryTransportExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void b(A e) {
    }

    @Override
    public void a(A e) {
        PrintDialogEx dlg = new PrintDialogEx(exporter.shell, SWT.APPLICATION_MODAL);
        dlg.a = true;
        PrinterData printerData = dlg.a(ConfigDialog.printerData);
        // A null result means the print dialog was cancelled, so nothing is printed.
        if (printerData == null) {
            return;
        }
        // The printer is stored on the exporter because the thread reads it from there.
        exporter.printJob = new Printer(printerData);
        Thread printThread = new PrintThread2(this, "Tisk protokolu");
        printThread.start();
    }
}
