/*
 * Fills vehicle-list rows of the advanced filter dialog on SetData events. The plate at the row
 * index is matched against AppContext.vehicles to get its rank, and the row shows plate, rank,
 * plate.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.ListingRecord;

// posluchac plneni radku seznamu vozidel
final class VehicleRowListener implements org.eclipse.swt.widgets.Listener {
  private AdvancedFilterDialog dialog = null;

  VehicleRowListener(AdvancedFilterDialog dialog) {
    this.dialog = dialog;
  }

  public final void handleEvent(final org.eclipse.swt.widgets.Event e) {
    org.eclipse.swt.widgets.TableItem dialogRow = (org.eclipse.swt.widgets.TableItem)e.item;
    try {
      String title = this.dialog.spzTable.getItem(e.index);
      String rank = "";
      // The linear scan stops at the first record whose title equals the plate. With no match,
      // rank stays empty and the row still shows the plate.
      for (int i = 0; i < AppContext.vehicles.size(); i++) {
        ListingRecord record = (ListingRecord)AppContext.vehicles.get(i);
        if (title.equals(record.title)) {
          rank = record.rank;
          break;
        }
      }
      // While clear-filter is checked, the list is disabled and its rows are drawn blank.
      if (this.dialog.spzTable.getEnabled()) {
        dialogRow.setText(new String[] {title, rank, title}); // udaje vozidla
      } else {
        dialogRow.setText(new String[] {"", "", ""}); // prazdny radek
      }
    } catch (Exception ex) {
      dialogRow.setText(new String[] {"", "", ""}); // prazdny radek
    }
  }
}
