package cz.jalrofen.lib.ui;

import org.eclipse.swt.a.n;
import org.eclipse.swt.a.o;

/**
 * Only d is overridden; every other query keeps the inherited n behaviour.
 */
final class ToggleStateListener extends n {

    private DataControl owner;

    ToggleStateListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void d(o event) {
        event.f = (this.owner.editor.y() ? 0x2a : 0x29);
    }

}
