package cz.jalrofen.lib.ui;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;

final class ContextListenerWrapper implements G {

    private G delegate;
    private DataControl owner;

    ContextListenerWrapper(DataControl owner, G listener) {
        this.owner = owner;
        this.delegate = listener;
    }

    @Override
    public final void a(final F event) {
        // event.g is overwritten with the owner before delegating, whatever value it held.
        event.g = this.owner;
        this.delegate.a(event);
    }

}
