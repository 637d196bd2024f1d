package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.s;
import org.eclipse.swt.c.t;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

/**
 * Clears the highlight after both a selection and a default selection in the specialty combo.
 */
final class ComboSelectHandler implements t {

    ComboSelectHandler(WorkplaceDialog2 dialog) {
    }

    @Override
    public void b(s e) {
        Combo combo = (Combo) e.g;
        // reset the selection
        combo.a(new Point(0, 0));
    }

    @Override
    public void a(s e) {
        Combo combo = (Combo) e.g;
        // reset the selection
        combo.a(new Point(0, 0));
    }
}
