/*
 * On each selection in the widget it listens to, recomputes the transport counts in
 * VehicleLogWindow and sets modified to 1. Default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class FocusHandler implements SelectionListener {
    private VehicleLogWindow model;
    
    FocusHandler(final VehicleLogWindow model) {
        this.model = model;
    }
    
    @Override
    public final void widgetSelected(final SelectionEvent event) {
        this.model.updateTransportCounts();
        this.model.modified = 1;
    }
    
    @Override
    public final void widgetDefaultSelected(final SelectionEvent event) {
    }
}
