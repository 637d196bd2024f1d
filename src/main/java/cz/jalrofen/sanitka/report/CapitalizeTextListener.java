/*
 * Keeps the first letter of the person dialog's surname field upper case: on each edit it rewrites
 * the text with a capital first character and puts the selection back where it was.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;

final class CapitalizeTextListener implements ModifyListener {


    private PersonDialog personForm;

    CapitalizeTextListener(PersonDialog dialog) {
        this.personForm = dialog;
    }

    @Override
    public final void modifyText(final ModifyEvent e) {
        // capitalize the first letter of the surname:
        try {
            String sourceText = personForm.surnameText.getText();
            // An empty field makes substring(0, 1) throw, which the empty catch swallows.
            String targetText = sourceText.substring(0, 1).toUpperCase() + sourceText.substring(1);
            // This check also ends the loop, since setText fires this listener again but the
            // rewritten text then passes unchanged.
            if (!sourceText.equals(targetText)) {
                Point selection = personForm.surnameText.getSelection();

                // update text:
                personForm.surnameText.setText(targetText);

                // reposition caret:
                personForm.surnameText.setSelection(selection);
            }
        }
        // ignore error
        catch (Exception ex) {
        }
    }
}
