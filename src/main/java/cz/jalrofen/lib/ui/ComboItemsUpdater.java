/*
 * Fills table rows on demand. For each event carrying a TableItem, it finds the row's index in the
 * table and sets the row text from owner.items at that index.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ComboItemsUpdater implements Listener {

    private DataControl owner;

    ComboItemsUpdater(DataControl owner) {
        this.owner = owner;
    }

    @Override
    public final void handleEvent(final Event event) {
        try {
            final TableItem item = (TableItem)event.item;
            final Table combo = (Table)event.widget;
            // The row's position in the table is used directly as an index into owner.items, so
            // both must stay in the same order.
            final int index = combo.indexOf(item);
            final String[] texts = new String[1];
            // A String item is used as it is; any other item goes through String.valueOf, so an
            // Integer 42 becomes "42" and a null item becomes "null".
            if (this.owner.items[index] instanceof String) {
                texts[0] = (String)(texts[0] = (String)this.owner.items[index]);
            } else {
                texts[0] = String.valueOf((Object)this.owner.items[index]);
            }
            item.setText(texts);
        } catch(final Throwable th) {
        }
    }

}
