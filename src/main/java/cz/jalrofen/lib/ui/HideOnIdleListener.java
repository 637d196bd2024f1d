/*
 * Closes a DataControl's drop-down when the control loses focus, calling dropDown(false) only
 * while owner.dropped is true; gaining focus does nothing.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

final class HideOnIdleListener implements FocusListener {

    private DataControl owner;

    HideOnIdleListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void focusGained(final FocusEvent event) {
    }

    @Override
    public final void focusLost(FocusEvent e) {
        if (this.owner.dropped) {
            this.owner.dropDown(false);
        }
    }

}
