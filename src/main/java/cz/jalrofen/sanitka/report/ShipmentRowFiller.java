/*
 * Fills one item of ShipmentListDialog's table on demand from the RecordHeader at the same index
 * in rows. It sets the line number, the type code with its name, the document number, the insured
 * person's number and the date.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ShipmentRowFiller implements Listener {

  ShipmentRowFiller(ShipmentListDialog f) {
    form = f;
  }

  public final void handleEvent(Event e) {
    TableItem item;
    String[] values;
    RecordHeader r;
    int ri;
    item = (TableItem)e.item;
    ri = form.table.indexOf(item);
    // An index outside rows or any other exception leaves the item blank.
    try {
      r = (RecordHeader)form.rows.get(ri);
      values = new String[5];
      values[0] = String.valueOf(r.lineNumber) + ".";
      values[1] = String.valueOf(r.recordType) + "    " + ShipmentListDialog.typeName(r.recordType);
      values[2] = r.id;
      values[3] = r.regCode;
      values[4] = (r.date != null) ? ShipmentListDialog.dateFormat.format(r.date) : "";
      item.setText(values);
    }
    catch (Exception ex) {
    }
  }

  private ShipmentListDialog form;

}
