package cz.jalrofen.sanitka.report;

/**
 * run copies the exporter's progress text into its text field, prints the log on the exporter's
 * print job, then disposes that job.
 */
final class ExportProtocolPrintThread extends Thread {

    private PrintAction parent;

    ExportProtocolPrintThread(PrintAction action, String label) {
        super(label);
        parent = action;
    }

    @Override
    public void run() {
        parent.exporter.text = parent.exporter.progressText.toString();
        parent.exporter.printLog(parent.exporter.printJob, "Tisk protokolu");
        // The job is disposed here, so it cannot be used again after the protocol is printed.
        parent.exporter.printJob.dispose();
    }
}
