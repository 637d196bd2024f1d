package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.widgets.O;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

/**
 * Fills a virtual list row with the diagnosis key, the key marked with " *" when it is in
 * markedKeys, and its catalog description.
 */
final class ListItemFormatter implements z {
    ListItemFormatter(DispatchDialog form) {
    }

    @Override
    public final void a(o event) {
        try {
            Q item = (Q)event.e;
            O list = (O)event.b;
            int index = list.a(item);
            // It catches Throwable, so an index outside the keys array leaves the row empty.
            String key = (String)AppContext.keys[index];
            String label = AppContext.markedKeys.get(key) != null ? key + " *" : key;
            String description = AppContext.DiagnosisCatalog.getProperty(key);
            item.a(new String[]{key, label, description});
        } catch (Throwable e) {
        }

    }
}
