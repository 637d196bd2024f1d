/*
 * Accepts the workplace edit dialog. It copies the ICP, name and specialty from the widgets into
 * the dialog's fields, then checks the specialty against the AppContext specialty table. An
 * unknown non-empty code shows a warning and keeps the dialog open. Otherwise result becomes 1 and
 * the shell closes.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class OkHandler implements SelectionListener {
    private CompanyWorkplaceEditDialog dialog;

    OkHandler(CompanyWorkplaceEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.icp = dialog.icpField.getText();
        dialog.workplaceName = dialog.nameField.getText();
        try {
            dialog.specialty = dialog.specialtyCombo.getText();
            // Only the first three characters are kept, e.g. "abc Foo" becomes "abc"; trim then
            // removes padding from shorter values.
            if (dialog.specialty.length() > 3) {
                dialog.specialty = dialog.specialty.substring(0, 3);
            }
            dialog.specialty = dialog.specialty.trim();
        } catch (Exception ee) {
            // Any failure while reading the combo leaves an empty specialty, which the check below
            // accepts.
            dialog.specialty = "";
        }
        // check specialty
        try {
            if (AppContext.specialties.get(dialog.specialty) == null) {
                // A lowercase entry is retried in upper case, e.g. "abc" then matches the key
                // "ABC".
                dialog.specialty = dialog.specialty.toUpperCase();
            }
            if (AppContext.specialties.get(dialog.specialty) == null) {
                MessageBox mb = new MessageBox(dialog.shell, SWT.APPLICATION_MODAL | SWT.ICON_WARNING | SWT.OK);
                mb.setText(AppInfo.getAppName());
                mb.setMessage("Odbornost '" + dialog.specialty + "' není v číselníku odborností!");
                // an empty specialty is accepted
                if (dialog.specialty.length() > 0) {
                    mb.open();
                    // Returning before result is set leaves the shell open so the user can correct
                    // the value.
                    return;
                }
            }
        } catch (Exception ee) {
            // NOP
        }

        // Also reached when the lookup throws, because that exception is ignored.
        dialog.result = 1;
        dialog.shell.close();
    }
}
