/*
 * Confirm handler of the ZpReport settings dialog. It copies the insurer choice, the check boxes
 * and a from/to month period into the form, puts the period in order, sets result to 1 (0 - 1 + 1
 * + 1) and closes the shell. Short combo text or a non-numeric period throws instead, which clears
 * form.document and shows the message.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.MessageBox;

final class ValidityPeriodSaveListener implements org.eclipse.swt.events.SelectionListener {
    private ZpReport form;
    private Combo validFromField;
    private Combo validToField;

    ValidityPeriodSaveListener(ZpReport zpReport, Combo textField, Combo textField2) {
        this.form = zpReport;
        this.validFromField = textField;
        this.validToField = textField2;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
        try {
            this.form.fileSuffix = this.form.insurerCombo.getText().substring(0, 3);
            // Indexes 0 and 1 are the two entries that set skipEmpty and summaryOnly below; they
            // give an empty suffix, and so does -1.
            if (this.form.insurerCombo.getSelectionIndex() <= 1) {
                this.form.fileSuffix = "";
            }
            this.form.skipEmpty = this.form.insurerCombo.getSelectionIndex() == 0;
            this.form.summaryOnly = this.form.insurerCombo.getSelectionIndex() == 1;
            this.form.newPagePerInsurer = this.form.newPageCheck.getSelection();
            this.form.excludeDetails = this.form.primaryCheck.getSelection();
            this.form.detailed = this.form.flatRateOnlyCheck.getSelection();
            // transport follows excludeDetailsCheck only while both other checks are cleared,
            // which is exactly when that checkbox is enabled; otherwise it is false.
            this.form.transport = !this.form.excludeDetails && !this.form.detailed ? this.form.excludeDetailsCheck.getSelection() : false;
            // fields hold MM/YY
            this.form.year = 2000 + Integer.parseInt(this.validFromField.getText().substring(3));
            this.form.month = Integer.parseInt(this.validFromField.getText().substring(0, 2));
            // The end field is parsed the same way: the characters from index 3 plus 2000 give the
            // year, and the first two give the month.
            this.form.endYear = 2000 + Integer.parseInt(this.validToField.getText().substring(3));
            this.form.endMonth = Integer.parseInt(this.validToField.getText().substring(0, 2));
            // A to-month of 00 gives endMonth 0, so the end period falls back to the start period.
            if (this.form.endYear <= 0 || this.form.endMonth <= 0) {
                this.form.endYear = this.form.year;
                this.form.endMonth = this.form.month;
            }
            // A reversed period is swapped as whole month-year pairs, so the earlier year always
            // ends up first.
            if (this.form.year > this.form.endYear) {
                int tmp = this.form.year;
                this.form.year = this.form.endYear;
                this.form.endYear = tmp;
                tmp = this.form.month;
                this.form.month = this.form.endMonth;
                this.form.endMonth = tmp;
            }
            // Within one year only the months are swapped, so month 11 to month 2 becomes month 2
            // to month 11.
            if (this.form.year == this.form.endYear && this.form.month > this.form.endMonth) {
                int tmp = this.form.month;
                this.form.month = this.form.endMonth;
                this.form.endMonth = tmp;
            }
            this.form.result = 0 - 1 + 1 + 1;
        } catch (Exception exception) {
            this.form.document = null;
            MessageBox messageBox = new MessageBox(this.form.shell, 65569);
            messageBox.setText(AppInfo.getAppName());
            messageBox.setMessage("Došlo k chybě:\n\n" + exception.getMessage());
            messageBox.open();
        }
        this.form.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent selectionEvent) {
    }
}
