/*
 * Selecting the control only closes the MonthReport dialog; no form field is set before closing.
 */
package cz.jalrofen.sanitka.report;

final class RefreshButtonListener implements org.eclipse.swt.events.SelectionListener {
    private MonthReport form;

    RefreshButtonListener(MonthReport monthReport) {
        this.form = monthReport;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
        this.form.dialog.close();
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
    }
}
