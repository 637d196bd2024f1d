package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

/**
 * Clears the text highlight when the combo gains focus, so typing does not replace a pre-filled
 * value.
 */
final class FocusSelectHandler implements B {

    FocusSelectHandler(WorkplaceDialog2 dialog) {
    }

    @Override
    public void b(A e) {
        // NOP
    }

    @Override
    public void a(A e) {
        Combo combo = (Combo) e.g;
        // reset the selection
        combo.a(new Point(0, 0));
    }
}
