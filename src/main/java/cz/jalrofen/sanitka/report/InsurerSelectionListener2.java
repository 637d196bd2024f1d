package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

/**
 * Reads the selected insurer ID and its stored name; neither value is used afterwards.
 */
final class InsurerSelectionListener2 implements r {

    private DispatchDialog form;

    InsurerSelectionListener2(DispatchDialog form) {
        this.form = form;
    }

    @Override
    public final void a(q event) {
        String insurerId = this.form.insurerTable.l_();
        String insurerName = (String)this.form.insurerTable.f(insurerId);
    }
}
