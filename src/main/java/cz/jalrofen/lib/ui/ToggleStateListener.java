/*
 * Reports one of two fixed accessible roles for a DataControl, chosen by whether owner.editor is
 * editable when the query arrives.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;

final class ToggleStateListener extends AccessibleControlAdapter {

    private DataControl owner;

    ToggleStateListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void getRole(AccessibleControlEvent event) {
        event.detail = (this.owner.editor.getEditable() ? 0x2a : 0x29);
    }

}
