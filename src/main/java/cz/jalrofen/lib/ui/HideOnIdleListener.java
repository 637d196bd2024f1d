package cz.jalrofen.lib.ui;

import org.eclipse.swt.c.h;
import org.eclipse.swt.c.i;

final class HideOnIdleListener implements i {

    private DataControl owner;

    HideOnIdleListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void a(final h event) {
    }

    /**
     * Only the no-argument callback acts, and only while the drop-down is still dropped.
     */
    @Override
    public final void a() {
        if (this.owner.dropped) {
            this.owner.dropDown(false);
        }
    }

}
