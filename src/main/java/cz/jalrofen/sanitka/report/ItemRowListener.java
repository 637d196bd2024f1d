/*
 * Fills a table row from a DataControl: the row given by event.item receives the box's entry at
 * event.index as its first column and the data the box stores under that entry as its second.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.TableItem;
import cz.jalrofen.lib.ui.DataControl;
import org.eclipse.swt.widgets.Event;

final class ItemRowListener implements org.eclipse.swt.widgets.Listener {

    ItemRowListener(DispatchDialog form) {
    }

    @Override
    public final void handleEvent(Event event) {
        DataControl box = (DataControl)event.widget;
        TableItem item = (TableItem)event.item;
        String key = box.getItem(event.index);
        String value = (String)box.getData(key);
        item.setText(new String[]{key, value});
    }
}
