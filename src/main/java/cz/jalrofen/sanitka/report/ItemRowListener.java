package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.d;
import org.eclipse.swt.widgets.o;

/**
 * Fills a virtual table row with a key from the source list and the value stored under that key.
 */
final class ItemRowListener implements org.eclipse.swt.widgets.z {

    ItemRowListener(DispatchDialog form) {
    }

    @Override
    public final void a(o event) {
        d box = (d)event.b;
        Q item = (Q)event.e;
        String key = box.f_(event.f);
        String value = (String)box.f(key);
        item.a(new String[]{key, value});
    }
}
