/*
 * Parses the insurer and the from/to periods of the secondary-transport dialog into its public
 * fields. It orders the range so that from is not after to, then sets result to 1. Any parse
 * failure shows an error box instead, and the shell closes in both cases.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.MessageBox;

final class PeriodOkHandler implements SelectionListener {
    /**
     * These combos hold MM/YY items built by SecondaryTransportDialog.
     */
    private Combo fromCombo;
    private Combo toCombo;
    
    private SecondaryTransportDialog dialog;

    PeriodOkHandler(SecondaryTransportDialog dialog, Combo fromCombo, Combo toCombo) {
        this.dialog = dialog;
        this.fromCombo = fromCombo;
        this.toCombo = toCombo;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            // Takes the first three characters of the selected item, which begins with the insurer
            // ID.
            dialog.insurerCode = dialog.insurerCombo.getText().substring(0, 3);
            // The year is the text after "MM/", shifted into the 2000s: "03/24" gives year 2024
            // and month 3.
            dialog.fromYear = 2000 + Integer.parseInt(fromCombo.getText().substring(3));
            dialog.fromMonth = Integer.parseInt(fromCombo.getText().substring(0, 2));
            dialog.toYear = 2000 + Integer.parseInt(toCombo.getText().substring(3));
            dialog.toMonth = Integer.parseInt(toCombo.getText().substring(0, 2));
            // A non-positive to-period collapses the range to the single from-month.
            if ((dialog.toYear <= 0) || (dialog.toMonth <= 0)) {
                dialog.toYear = dialog.fromYear;
                dialog.toMonth = dialog.fromMonth;
            }

            // Reversed years swap whole periods, e.g. from 05/24 to 11/23 becomes 11/23 to 05/24.
            if (dialog.fromYear > dialog.toYear) {
                int tmp;
                tmp = dialog.fromYear;
                dialog.fromYear = dialog.toYear;
                dialog.toYear = tmp;
                tmp = dialog.fromMonth;
                dialog.fromMonth = dialog.toMonth;
                dialog.toMonth = tmp;
            }
            // Within the same year, reversed months swap only the months, e.g. 09/24–02/24 becomes
            // 02/24–09/24.
            if ((dialog.fromYear == dialog.toYear) && (dialog.fromMonth > dialog.toMonth)) {
                int tmp;
                tmp = dialog.fromMonth;
                dialog.fromMonth = dialog.toMonth;
                dialog.toMonth = tmp;
            }

            dialog.result = 1;
        } catch (Exception ex) {
            MessageBox mb = new MessageBox(dialog.shell, SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK);
            mb.setText(AppInfo.getAppName());
            mb.setMessage("Došlo k chybě:\n\n" + ex.getMessage());
            mb.open();
        }
        dialog.shell.close();
    }
}
