package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.dialog.ConfigDialog;
import org.eclipse.swt.printing.PrintDialogEx;

final class PrintLogListener implements org.eclipse.swt.c.B
{
    final DbImportDialog logWindow;

    PrintLogListener(DbImportDialog logWindow)
    {
        this.logWindow = logWindow;
    }
	
    @Override
    public final void b(org.eclipse.swt.c.A e)
    {
    }

    // stiskl uživatel tlačítko
    @Override
    public final void a(org.eclipse.swt.c.A e)
    {
        // výběr tiskárny
        PrintDialogEx dlgPrint = new PrintDialogEx(this.logWindow.shell, 65536);
        // The printer chosen is stored on the window for the print thread to use and release.
        dlgPrint.a = true;
        org.eclipse.swt.printing.c printerData = dlgPrint.a(ConfigDialog.printerSettings);
        if (printerData != null)
        {
            // vzkoušej vytisknout vlastní protokol
            this.logWindow.printer = new org.eclipse.swt.printing.b(printerData);
            // Printing runs on its own thread so the window stays responsive.
            PrintLogThread t = new PrintLogThread(this, "Tisk protokolu");
            t.start();
        }
    }
}
