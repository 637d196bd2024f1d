package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.o;

/**
 * Keeps the open button enabled only while a table row is selected, and on the second event fires
 * its default action.
 */
final class VisibilityHandler implements B {
    private VehicleLogWindow model;
    
    VisibilityHandler(final VehicleLogWindow model) {
        this.model = model;
    }
    
    @Override
    public final void a(final A event) {
        this.model.openButton.c(this.model.transportTable.bm() >= 0);
    }
    
    @Override
    public final void b(final A event) {
        final o ev;
        (ev = new o()).b = this.model.openButton;
        // The action is sent only when the button is enabled, so no row means no action.
        if (this.model.openButton.aN()) {
            this.model.openButton.b(13, ev);
        }
    }
}
