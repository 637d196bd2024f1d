package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Key listener for the person dialog that makes the Return key move focus instead of being
 * handled by the focused control.
 */
final class ItemKeyListener implements TraverseListener {


    private PersonDialog personForm;

    ItemKeyListener(PersonDialog dialog) {
        this.personForm = dialog;
    }

    @Override
    public final void keyTraversed(TraverseEvent e) {
        Control focusControl = personForm.shell.getDisplay().getFocusControl();

        // push buttons keep their default handling
        if (focusControl instanceof Button) {
            // Push buttons (SWT.PUSH) keep their own handling of the key.
            int style = ((Button) focusControl).getStyle();

            if ((style & SWT.PUSH) == SWT.PUSH) {
                return;
            }
        }
    
        if (e.detail == SWT.TRAVERSE_RETURN) {
            // from the address field jump to the insurer table, elsewhere move on to the next control
            if (focusControl == personForm.addressText) {
                personForm.insurerTable.setFocus();
            } else {
                focusControl.traverse(SWT.TRAVERSE_TAB_NEXT);
            }
        
            // Setting doit to false stops the key from also reaching the focused control.
            e.doit = false;
        }
    }
}
