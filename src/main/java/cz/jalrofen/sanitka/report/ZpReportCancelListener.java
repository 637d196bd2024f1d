/*
 * Closes the ZpReport form's shell when the control it listens on is selected. A default selection
 * is ignored.
 */
package cz.jalrofen.sanitka.report;

final class ZpReportCancelListener implements org.eclipse.swt.events.SelectionListener {
    private ZpReport form;

    ZpReportCancelListener(ZpReport zpReport) {
        this.form = zpReport;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
        this.form.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
    }
}
