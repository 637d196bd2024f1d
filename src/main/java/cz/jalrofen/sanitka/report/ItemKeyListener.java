package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Key listener for the person dialog that makes the key with code 4 move focus instead of being
 * handled by the focused control.
 */
final class ItemKeyListener implements TraverseListener {


    private PersonDialog personForm;

    ItemKeyListener(PersonDialog dialog) {
        this.personForm = dialog;
    }

    @Override
    public final void keyTraversed(TraverseEvent e) {
        Control w = personForm.shell.getDisplay().getFocusControl();

        // controls with style bit 8 keep their default handling
        if (w instanceof Button) {
            // Controls with style bit 8 set keep their own handling of the key.
            int style = ((Button) w).getStyle();

            if ((style & 8) == 8) {
                return;
            }
        }
    
        if (e.detail == 4) {
            // from the address field jump to the insurer table, elsewhere move on to the next control
            if (w == personForm.addressText) {
                personForm.insurerTable.setFocus();
            } else {
                w.traverse(16);
            }
        
            // Setting d to false stops the key from also reaching the focused control.
            e.doit = false;
        }
    }
}
