/*
 * Fills diagnosis table rows: row event.index shows the entry of AppContext.diagnosisCodes at that
 * index, the same code with " *" appended when AppContext.AsteriskDiagnoses has an entry for it,
 * and its DiagnosisCatalog description.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ListItemFormatter implements Listener {
    ListItemFormatter(DispatchDialog form) {
    }

    @Override
    public final void handleEvent(Event event) {
        // Any Throwable, such as an index past the end of diagnosisCodes, is swallowed and leaves
        // the row as it was.
        try {
            TableItem item = (TableItem)event.item;
            int index = event.index;
            String key = (String)AppContext.diagnosisCodes[index];
            String label = AppContext.AsteriskDiagnoses.get(key) != null ? key + " *" : key;
            String description = AppContext.DiagnosisCatalog.getProperty(key);
            item.setText(new String[]{key, label, description});
        } catch (Throwable e) {
        }

    }
}
