package cz.jalrofen.lib.ui;

import org.eclipse.swt.c.h;
import org.eclipse.swt.c.i;

/**
 * Both callbacks call editor.j(), so either notification path has the same effect.
 */
final class RefreshListener implements i {

    private DataControl owner;

    RefreshListener(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void a(final h event) {
        this.owner.editor.j();
    }

    @Override
    public final void a() {
        this.owner.editor.j();
    }

}
