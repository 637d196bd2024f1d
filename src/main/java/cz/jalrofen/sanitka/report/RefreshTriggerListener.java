/*
 * Closes the VoucherBatchReport shell without setting pendingSaveCount, unlike ParseSaveListener,
 * which sets it to 1 first.
 */
package cz.jalrofen.sanitka.report;

final class RefreshTriggerListener implements org.eclipse.swt.events.SelectionListener {
    private VoucherBatchReport form;

    RefreshTriggerListener(VoucherBatchReport voucherReport) {
        this.form = voucherReport;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
        this.form.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
    }
}
