/*
 * Confirm handler of the DriverReportBuilder dialog. It stores the given checkbox's state in
 * form.internal, sets batchMode to 1 (0 - 1 + 1 + 1) and closes dialogShell. If either step
 * throws, form.report is cleared, the message is shown and batchMode is left as it was; the dialog
 * still closes.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MessageBox;

final class ValueSaveListener implements org.eclipse.swt.events.SelectionListener {
    private Button checkbox;
    private DriverReportBuilder form;

    ValueSaveListener(DriverReportBuilder driverReportBuilder, Button checkBox) {
        this.form = driverReportBuilder;
        this.checkbox = checkBox;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
        try {
            this.form.internal = this.checkbox.getSelection();
            this.form.batchMode = 0 - 1 + 1 + 1;
        } catch (Exception exception) {
            this.form.report = null;
            MessageBox messageBox = new MessageBox(this.form.dialogShell, 65569);
            messageBox.setText(AppInfo.getAppName());
            messageBox.setMessage("Došlo k chybě:\n\n" + exception.getMessage());
            messageBox.open();
        }
        this.form.dialogShell.close();
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
    }
}
