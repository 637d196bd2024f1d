package cz.jalrofen.lib.ui;

import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

/**
 * Accepts every event and does nothing; the owner argument is not kept.
 */
final class NoOpListener implements z {

    NoOpListener(DataControl owner) {
    }

    @Override
    public final void a(o event) {
    }

}
