package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;

/**
 * Runs when the person type changes: it retitles the dialog and shows only the fields that apply
 * to that type.
 */
final class PersonTypeListener implements B {


    private PersonDialog personForm;

    PersonTypeListener(PersonDialog dialog) {
        this.personForm = dialog;
    }

    @Override
    public final void b(A e) {
    }

    @Override
    public final void a(A e) {
        int type = personForm.typeCombo.C() + 1;

        // drivers may not be created here when users are managed elsewhere:
        if (type == 3 && Database.isExternalUserManagement()) {
            personForm.typeCombo.i(1);

            type = personForm.typeCombo.C() + 1;

            C mb = new C(personForm.shell, 65569); // SWT.ICON_ERROR | SWT.OK );
            mb.b(AppInfo.getAppName());
            mb.a("\u0159".toUpperCase()
                    + "idi\u010de vytvo\u0159te v Centrala.example jako pracovn\u00edka ve Spr\u00e1v\u011b u\u017eivatel\u016f!");

            mb.b();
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
            personType = "Osoba";
        }
        // The dialog title is the name of the selected person type; unknown values show a general
        // person title.
        personForm.shell.a(personType);

        // insurer and diagnoses are shown for patients only:
        personForm.insurerLabel.d(type == 2);

        personForm.insurerNoteLabel.d(type == 2);
        personForm.insurerTable.d(type == 2);

        personForm.diagnosisLabel.d(type == 2);
        personForm.diagnosisTable.d(type == 2);

      personForm.otherDiagnosesLabel.d(type == 2);
      personForm.diagnosis2Table.d(type == 2);
      personForm.diagnosis3Table.d(type == 2);
        // region is shown for drivers only:
        personForm.regionLabel.d(type == 3);
        personForm.regionText.d(type == 3);
    }
}
