/*
 * Confirm handler of the VoucherBatchReport dialog. It takes the first three characters of
 * insurerCombo as fileSuffix, sets pendingSaveCount to 1 (0 - 1 + 1 + 1) and closes the shell. On
 * an exception it clears form.report and shows the error instead of setting the count.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

final class ParseSaveListener implements org.eclipse.swt.events.SelectionListener {
    private VoucherBatchReport form;

    ParseSaveListener(VoucherBatchReport voucherReport) {
        this.form = voucherReport;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
        try {
            this.form.fileSuffix = this.form.insurerCombo.getText().substring(0, 3);
            // Index 0 or -1 gives an empty suffix.
            if (this.form.insurerCombo.getSelectionIndex() <= 0) {
                this.form.fileSuffix = "";
            }
            this.form.pendingSaveCount = 0 - 1 + 1 + 1;
        } catch (Exception exception) {
            this.form.report = null;
            AppContext.showError(exception, this.form.shell);
        }
        this.form.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
    }
}
