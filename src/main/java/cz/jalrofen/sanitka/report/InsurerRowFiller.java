/*
 * Supplies row text on demand for a RecordParser's item table: each row's index is looked up in
 * the table and used to read the ParsedField at the same index in items, filling name, value and
 * label.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * plni radky tabulky polozek
 */
final class InsurerRowFiller implements Listener
{
    private RecordParser insurerDialog;

    InsurerRowFiller(RecordParser insurerDialog)
    {
        this.insurerDialog = insurerDialog;
    }

    @Override
    public final void handleEvent(Event e)
    {
        TableItem item = (TableItem) e.item;
        int i = insurerDialog.itemTable.indexOf(item);

        // An index with no matching element throws here; the exception is swallowed and the row
        // stays blank instead of breaking the paint.
        try {
            ParsedField dataItem = (ParsedField) insurerDialog.items.get(i);
            item.setText( new String[] { dataItem.name, dataItem.value, dataItem.label } );
        }
        catch (Exception ex) {
            // chybu ignoruj
        }
    }
}
