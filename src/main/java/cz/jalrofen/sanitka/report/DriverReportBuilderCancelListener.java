/*
 * Cancel button of the driver report builder: selecting it closes form.dialogShell, while default
 * selection is ignored, so only a real selection closes the dialog.
 */
package cz.jalrofen.sanitka.report;

final class DriverReportBuilderCancelListener implements org.eclipse.swt.events.SelectionListener {
    private DriverReportBuilder form;

    DriverReportBuilderCancelListener(DriverReportBuilder driverReportBuilder) {
        this.form = driverReportBuilder;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
        // Closes the dialog shell and changes nothing else.
        this.form.dialogShell.close();
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
    }
}
