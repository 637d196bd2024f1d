/*
 * Fills one item of ClaimWindow's claim table on demand from the ShipmentRow at the same index in
 * rows. It sets the ID, the two-digit type, the insurer, the document count, the km, and the
 * points and price in the shared money format.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TableRowFiller implements Listener {

  TableRowFiller(ClaimWindow f) {
    form = f;
  }

  @Override
  public final void handleEvent(Event e) {
    TableItem item;
    String[] values;
    ShipmentRow r;
    String m;
    int ri;
    item = (TableItem)e.item;
    ri = form.claimTable.indexOf(item);
    // Exceptions, such as an index past the end of rows, are swallowed and leave the item empty.
    try {
      r = (ShipmentRow)form.rows.get(ri);
      // Pads the type to two digits, so 3 shows as "03" and 34 stays "34".
      m = String.valueOf(r.type);
      if (m.length() < 2) {
        m = "0" + m;
      }
      values = new String[7];
      values[0] = String.valueOf(r.id);
      values[1] = m;
      values[2] = r.insurerId;
      values[3] = String.valueOf(r.documentCount);
      values[4] = AppContext.integerFormat.format(r.km);
      values[5] = AppContext.moneyFormat.format(r.points);
      values[6] = AppContext.moneyFormat.format(r.price);
      item.setText(values);
    }
    catch (Exception ex) {
    }
  }

  private ClaimWindow form;

}
