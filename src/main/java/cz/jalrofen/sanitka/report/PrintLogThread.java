package cz.jalrofen.sanitka.report;

final class PrintLogThread extends Thread
{
    private PrintLogListener outer;

    PrintLogThread(PrintLogListener outer, String name)
    {
        super(name);
        this.outer = outer;
    }

    @Override
    public final void run()
    {
        // Keeps this request's printer so a later request cannot swap it mid-print.
        var printer = this.outer.logWindow.printer;
        // Snapshots the display buffer before printing so later appends don't change the output.
        this.outer.logWindow.content = this.outer.logWindow.displayBuffer.toString();
        DbImportDialog.printLog(this.outer.logWindow, printer, "Tisk protokolu");
        // Releases the printer after each print; a new one is created per request.
        printer.dispose();
    }
}
