/*
 * Keeps openButton enabled only while transportTable has a selected row. A default selection acts
 * like pressing openButton, but only while the button is enabled.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

final class VisibilityHandler implements SelectionListener {
    private VehicleLogWindow model;
    
    VisibilityHandler(final VehicleLogWindow model) {
        this.model = model;
    }
    
    @Override
    public final void widgetSelected(final SelectionEvent event) {
        // getSelectionIndex returns -1 when nothing is selected, which disables the button.
        this.model.openButton.setEnabled(this.model.transportTable.getSelectionIndex() >= 0);
    }
    
    @Override
    public final void widgetDefaultSelected(final SelectionEvent event) {
        final Event ev;
        (ev = new Event()).widget = this.model.openButton;
        // The button's Selection listeners get a synthetic event whose widget is the button;
        // nothing is sent while it is disabled.
        if (this.model.openButton.isEnabled()) {
            this.model.openButton.notifyListeners(SWT.Selection, ev);
        }
    }
}
