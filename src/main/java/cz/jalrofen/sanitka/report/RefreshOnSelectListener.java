/*
 * Closes the DriverReport dialog without setting printFlag, unlike ParseDateFieldsListener, which
 * sets it to 1 before closing.
 */
package cz.jalrofen.sanitka.report;

final class RefreshOnSelectListener implements org.eclipse.swt.events.SelectionListener {
    private DriverReport report;

    RefreshOnSelectListener(DriverReport driverReport) {
        this.report = driverReport;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
        this.report.dialog.close();
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
    }
}
