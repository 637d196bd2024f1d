/*
 * Redraws the owner's editor whenever focus is gained or lost, so painting that depends on focus
 * is refreshed.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

final class RefreshListener implements FocusListener {

    private DataControl owner;

    RefreshListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void focusGained(final FocusEvent event) {
        this.owner.editor.redraw();
    }

    @Override
    public final void focusLost(FocusEvent e) {
        this.owner.editor.redraw();
    }

}
