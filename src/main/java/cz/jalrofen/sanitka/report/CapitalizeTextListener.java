package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;
import org.eclipse.swt.d.t;

/**
 * Modify listener that capitalises the first letter of the surname as it is typed.
 */
final class CapitalizeTextListener implements r {


    private PersonDialog personForm;

    CapitalizeTextListener(PersonDialog dialog) {
        this.personForm = dialog;
    }

    @Override
    public final void a(final q e) {
        // capitalize the first letter of the surname:
        try {
            String sourceText = personForm.surnameText.C();
            // An empty surname throws here, and the catch below leaves it unchanged.
            String targetText = sourceText.substring(0, 1).toUpperCase() + sourceText.substring(1);
            // The text is set only when it differs; this also stops the listener from running
            // again on its own change.
            if (!sourceText.equals(targetText)) {
                // The selection is saved before the text is replaced so the caret can be put back
                // where it was.
                t selection = personForm.surnameText.B();

                // update text:
                personForm.surnameText.b(targetText);

                // reposition caret:
                personForm.surnameText.a(selection);
            }
        }
        // ignore error
        catch (Exception ex) {
        }
    }
}
