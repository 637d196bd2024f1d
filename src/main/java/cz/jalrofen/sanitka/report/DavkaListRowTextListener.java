/*
 * Fills a virtual table row on demand with the period, the batch number with its kind, the ID
 * range and the creation text of the entry at the same index.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

final class DavkaListRowTextListener implements Listener
{
    private DavkaListDialog owner;

    DavkaListRowTextListener(DavkaListDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleEvent(Event e)
    {
        TableItem item = (TableItem) e.item;
        int i = owner.table.indexOf(item);

        try {
            // An index with no entry throws, and the row stays blank because the catch ignores it.
            DavkaRecord obdobi = (DavkaRecord) owner.entries.get(i);

            String month = String.valueOf(obdobi.month);
            // Keeps the last two digits, padded below: month 3 of year 2105 gives "03/05".
            String year = String.valueOf(obdobi.year % 100);
            month = (month.length() < 2) ? '0' + month : month;
            year = (year.length() < 2) ? '0' + year : year;
            String value1 = month + '/' + year;
            String value2 = obdobi.number + ((obdobi.kind.equals("P")) ? ". (p\u016fvodn\u00ed)" : ". (opravn\u00e1)");
            // A batch spanning one ID shows just that ID; otherwise "first - last".
            String value3 = (obdobi.firstId == obdobi.lastId)
                            ? String.valueOf(obdobi.firstId) : obdobi.firstId + " - " + obdobi.lastId;
            item.setText( new String[] { value1, value2, value3, obdobi.created } );
        }
        catch (Exception ex) {
            // chybu ignoruj
        }
    }
}
