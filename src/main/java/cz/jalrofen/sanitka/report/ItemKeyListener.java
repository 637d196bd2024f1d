package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;

/**
 * Key listener for the person dialog that makes the key with code 4 move focus instead of being
 * handled by the focused control.
 */
final class ItemKeyListener implements G {


    private PersonDialog personForm;

    ItemKeyListener(PersonDialog dialog) {
        this.personForm = dialog;
    }

    @Override
    public final void a(F e) {
        f w = personForm.shell.bz().t();

        // controls with style bit 8 keep their default handling
        if (w instanceof a_2) {
            // Controls with style bit 8 set keep their own handling of the key.
            int style = ((a_2) w).g();

            if ((style & 8) == 8) {
                return;
            }
        }
    
        if (e.e == 4) {
            // from the address field jump to the insurer table, elsewhere move on to the next control
            if (w == personForm.addressText) {
                personForm.insurerTable.a();
            } else {
                w.q(16);
            }
        
            // Setting d to false stops the key from also reaching the focused control.
            e.d = false;
        }
    }
}
