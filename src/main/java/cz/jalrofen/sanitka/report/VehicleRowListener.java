package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.ListingRecord;

// posluchac plneni radku seznamu vozidel
final class VehicleRowListener implements org.eclipse.swt.widgets.z {
  private AdvancedFilterDialog dialog = null;

  VehicleRowListener(AdvancedFilterDialog dialog) {
    this.dialog = dialog;
  }

  public final void a(final org.eclipse.swt.widgets.o e) {
    org.eclipse.swt.widgets.Q dialogRow = (org.eclipse.swt.widgets.Q)e.e;
    try {
      String title = this.dialog.spzTable.a(e.f);
      String rank = "";
      for (int i = 0; i < AppContext.vehicles.size(); i++) {
        ListingRecord record = (ListingRecord)AppContext.vehicles.get(i);
        if (title.equals(record.title)) {
          rank = record.rank;
          break;
        }
      }
      if (this.dialog.spzTable.aw()) {
        dialogRow.a(new String[] {title, rank, title}); // udaje vozidla
      } else {
        dialogRow.a(new String[] {"", "", ""}); // prazdny radek
      }
    } catch (Exception ex) {
      dialogRow.a(new String[] {"", "", ""}); // prazdny radek
    }
  }
}
