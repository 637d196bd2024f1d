/*
 * Writes the edited specialty back to the specialty table when the dialog's save button is chosen.
 * It copies the code, description and the two picker dates into the dialog's fields, then runs one
 * UPDATE keyed by recordId on the primary connection. On success it sets saved to 1 and closes the
 * shell, while any exception shows an error box and keeps the dialog open.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.Statement;

final class SpecialtySaveListener implements SelectionListener {


    private SpecialtyEditDialog specialtyForm;

    SpecialtySaveListener(SpecialtyEditDialog dialog) {
        this.specialtyForm = dialog;
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        try {
            AppSupport.enableShading();
            Statement stmt = Database.getConnection().createStatement();

            specialtyForm.code = specialtyForm.codeField.getText().toUpperCase();
            
            // When this check finds a difference, a confirmation box opens, and any answer other
            // than 64 returns without saving; saved stays unchanged and the dialog stays open,
            // while the finally still ends shading.
            if (!specialtyForm.code.equals(specialtyForm.code.toUpperCase())) {
                MessageBox mb = new MessageBox(specialtyForm.shell, 65736);
                mb.setText(AppInfo.getAppName());
                mb.setMessage(
                        "Odbornost obsahuje mal\u00e1 p\u00edsmena!\n"
                        + "\n"
                        + "Chcete ji skute\u010dn\u011b ulo\u017eit?");
                int result = mb.open();
                if (result != 64) {
                    return;
                }
            }
            
            specialtyForm.description = specialtyForm.descriptionField.getText();;
            
            int validFromDay = specialtyForm.validFromPicker.getYear();
            // The picker month is zero-based, so one is added; the "Day" variables hold the year and
            // the "Year" ones the day, so month 0 with day 5 in 2024 gives "5.1.2024" (d.M.yyyy).
            int validFromMonth = specialtyForm.validFromPicker.getMonth() + 1;
            int validFromYear = specialtyForm.validFromPicker.getDay();
            
            // suffix receives the start date and is written to PLATNOST_OD.
            specialtyForm.suffix = "" + validFromYear + "." + validFromMonth + "." + validFromDay;
            
            int validToDay = specialtyForm.validToPicker.getYear();
            int validToMonth = specialtyForm.validToPicker.getMonth() + 1;
            int validToYear = specialtyForm.validToPicker.getDay();
            
            // validFrom receives the end date and is written to PLATNOST_DO; neither date is
            // zero-padded, so 3 February 2025 becomes "3.2.2025".
            specialtyForm.validFrom = "" + validToYear + "." + validToMonth + "." + validToDay;
            
                        
            // Code and description have their single quotes doubled for the SQL literals, the
            // dates are inserted as built, and the OID condition uses recordId unquoted, as a
            // number.
            stmt.executeUpdate(
                    "UPDATE " + Database.specialtyTable() + " SET "
                    + Database.mapSpecialtyColumn("ID") + "='" + specialtyForm.code.replace("'", "''") + "'"
                    + ", "
                    + "POPIS='" + specialtyForm.description.replace("'", "''") + "'"
                    + ", "
                    + "PLATNOST_OD='" + specialtyForm.suffix + "'"
                    + ", "
                    + "PLATNOST_DO='" + specialtyForm.validFrom + "'"           
                    + " WHERE (" + Database.mapSpecialtyColumn("OID") + " = " + specialtyForm.recordId + ")"
                    + ";");

            stmt.close();
        } catch (Exception ex) {
            MessageBox mb = new MessageBox(specialtyForm.shell, 65569);
            mb.setText(AppInfo.getAppName());
            mb.setMessage("Do\u0161lo k chyb\u011b p\u0159i ukl\u00e1d\u00e1n\u00ed odbornosti:\n"
                    + "\n"
                    + ex.getMessage());
            mb.open();

            return;
        } finally {
            AppSupport.disableShading();
        }
        // Reached only after the UPDATE ran without an exception.
        specialtyForm.saved = 1;
        specialtyForm.shell.close();
    }
}
