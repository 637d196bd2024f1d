/*
 * Reacts to a change of the person type combo by turning the selected index into a type number
 * (index plus one), titling the shell after that type and showing only the widgets that type uses.
 * Insurer and diagnosis widgets are visible only for type 2, and the region widgets only for type
 * 3.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class PersonTypeListener implements SelectionListener {


    private PersonDialog personForm;

    PersonTypeListener(PersonDialog dialog) {
        this.personForm = dialog;
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        int type = personForm.typeCombo.getSelectionIndex() + 1;

        // drivers may not be created here when users are managed elsewhere:
        if (type == 3 && Database.isEnabledMode()) {
            // In Database.isEnabledMode() type 3 may not be chosen here, so the combo moves to
            // index 1 and type is recomputed as 2 before the error box; the rest of the method
            // then lays the dialog out for type 2.
            personForm.typeCombo.select(1);

            type = personForm.typeCombo.getSelectionIndex() + 1;

            MessageBox mb = new MessageBox(personForm.shell, 65569); // SWT.ICON_ERROR | SWT.OK );
            mb.setText(AppInfo.getAppName());
            mb.setMessage("\u0159".toUpperCase()
                    + "idi\u010de vytvo\u0159te v Centrala.example jako pracovn\u00edka ve Spr\u00e1v\u011b u\u017eivatel\u016f!");

            mb.open();
        }

        String personType;
        if (type == 1) {
            personType = "L\u00e9ka\u0159";
        } else if (type == 2) {
            personType = "Pacient";
        } else if (type == 3) {
            personType = "\u0159".toUpperCase() + "idi\u010d";
        } else if (type == 4) {
            personType = "Zdravotn\u00edk";
        } else {
            // Any number outside 1 to 4, such as 0 when nothing is selected (index -1), gets the
            // generic title.
            personType = "Osoba";
        }
        personForm.shell.setText(personType);

        // insurer and diagnoses are shown for patients only:
        personForm.insurerLabel.setVisible(type == 2);

        personForm.insurerNoteLabel.setVisible(type == 2);
        personForm.insurerTable.setVisible(type == 2);

        personForm.diagnosisLabel.setVisible(type == 2);
        personForm.diagnosisTable.setVisible(type == 2);

      personForm.otherDiagnosesLabel.setVisible(type == 2);
      personForm.diagnosis2Table.setVisible(type == 2);
      personForm.diagnosis3Table.setVisible(type == 2);
        // region is shown for drivers only:
        personForm.regionLabel.setVisible(type == 3);
        personForm.regionText.setVisible(type == 3);
    }
}
