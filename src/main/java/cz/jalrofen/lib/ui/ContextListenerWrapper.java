/*
 * Forwards traverse events to another TraverseListener after setting event.widget to the
 * DataControl. The delegate then sees the owner as the source, not the inner widget that fired.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

final class ContextListenerWrapper implements TraverseListener {

    private TraverseListener delegate;
    private DataControl owner;

    ContextListenerWrapper(DataControl owner, TraverseListener listener) {
        this.owner = owner;
        this.delegate = listener;
    }

    @Override
    public final void keyTraversed(final TraverseEvent event) {
        event.widget = this.owner;
        this.delegate.keyTraversed(event);
    }

}
