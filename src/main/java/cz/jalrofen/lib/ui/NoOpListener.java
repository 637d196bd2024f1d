/*
 * A Listener that ignores every event; the owner given to the constructor is not kept.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class NoOpListener implements Listener {

    NoOpListener(DataControl owner) {
    }

    @Override
    public final void handleEvent(Event event) {
    }

}
