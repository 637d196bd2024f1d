/*
 * Confirm handler of the DriverReport dialog. It copies the insurer code and name from icpCombo
 * and the company ICP from nameCombo, then sets printFlag. Any exception, such as combo text
 * shorter than three characters, clears report.report and shows the message; the dialog closes
 * either way.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.widgets.MessageBox;

final class ParseDateFieldsListener implements org.eclipse.swt.events.SelectionListener {
    private DriverReport report;

    ParseDateFieldsListener(DriverReport driverReport) {
        this.report = driverReport;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
        try {
            this.report.insurer = this.report.icpCombo.getText().substring(0, 3);
            this.report.insurerName = this.report.icpCombo.getText().substring(3).trim();
            // Index 0 (the first entry) or -1 (nothing selected) clears the code, while the name
            // stays as parsed.
            if (this.report.icpCombo.getSelectionIndex() <= 0) {
                this.report.insurer = "";
            }
            // Keeps the first whitespace-separated token, so "123 Some Name" gives "123".
            this.report.companyIcp = this.report.nameCombo.getText().split("\\s")[0];
            if (this.report.nameCombo.getSelectionIndex() <= 0) {
                this.report.companyIcp = "";
            }
            // 0 - 1 + 1 + 1 is 1. It is set only when all the parsing above succeeded.
            this.report.printFlag = 0 - 1 + 1 + 1;
        } catch (Exception exception) {
            this.report.report = null;
            MessageBox messageBox = new MessageBox(this.report.dialog, 65569);
            messageBox.setText(AppInfo.getAppName());
            messageBox.setMessage("Došlo k chybě:\n\n" + exception.getMessage());
            messageBox.open();
        }
        this.report.dialog.close();
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
    }
}
