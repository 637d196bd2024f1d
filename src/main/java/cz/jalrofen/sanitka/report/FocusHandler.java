package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * When focus changes, refreshes the transport counts and marks the log as modified.
 */
final class FocusHandler implements B {
    private VehicleLogWindow model;
    
    FocusHandler(final VehicleLogWindow model) {
        this.model = model;
    }
    
    @Override
    public final void a(final A event) {
        this.model.updateTransportCounts();
        this.model.modified = 1;
    }
    
    @Override
    public final void b(final A event) {
    }
}
