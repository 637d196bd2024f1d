package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.o;
import org.eclipse.swt.widgets.z;

final class ShipmentRowFiller implements z {

  ShipmentRowFiller(ShipmentListDialog f) {
    form = f;
  }

  public final void a(o e) {
    Q item;
    String[] values;
    RecordHeader r;
    int ri;
    item = (Q)e.e;
    ri = form.table.a(item);
    try {
      r = (RecordHeader)form.rows.get(ri);
      values = new String[5];
      values[0] = String.valueOf(r.lineNumber) + ".";
      // Shows the type letter followed by its name, which is empty for unnamed types.
      values[1] = String.valueOf(r.recordType) + "    " + ShipmentListDialog.typeName(r.recordType);
      values[2] = r.id;
      values[3] = r.regCode;
      // Leaves the date cell empty when the record has no date.
      values[4] = (r.date != null) ? ShipmentListDialog.dateFormat.format(r.date) : "";
      item.a(values);
    }
    catch (Exception ex) {
    }
  }

  private ShipmentListDialog form;

}
