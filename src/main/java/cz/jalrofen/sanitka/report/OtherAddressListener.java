/*
 * Lets the user pick a destination from addresses of type 2 or above 3 in a lookup dialog and
 * copies the chosen values into the shared form state. The query differs by backend, but both
 * variants yield a VYBRANE_USER column for the dialog. After a non-zero dialog result it marks
 * KAM_HRADIZP, fills the destination fields, updates the parent's text field, reruns form updates
 * and warns if distance lookup failed. Focus returns to the editor either way.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

final class OtherAddressListener
implements org.eclipse.swt.events.SelectionListener {

  private DestinationAddressMenuListener parent;

  OtherAddressListener(final DestinationAddressMenuListener aparent) {
    super();
    parent = aparent;
  }

  @Override
  public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
    final AddressLookup l;
    int result;
    String sql;

    try {
      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.ostatni.selected ->");

      if (Database.isServerBacked()) {
        sql = "SELECT "+Database.addressTable()+".*, VYBRANE AS VYBRANE_USER";
        sql += (" FROM "+Database.addressTable()+" WHERE ((TYP = 2) OR (TYP > 3))");
      } else {
        sql = "SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER FROM "+Database.addressTable();
        // The left join keeps every address; VYBRANE_USER is null for addresses with no row in
        // VYBRANA_ADRESA_USER.
        sql += " LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = VYBRANA_ADRESA_USER.ID WHERE ((TYP = 2) OR (TYP > 3))";
      }

      l = new AddressLookup(parent.form.form.shell, sql);

      result = l.open();
      // A result of 0 leaves the form unchanged; any other value is taken as a choice.
      if(result!=0) {
        AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.ostatni.selected: process address");
        try {
          // Marking KAM_HRADIZP is limited to mode below 2 and must not stop the copy, hence the
          // ignored exception.
          if (parent.mode<2) {
            ReportDocument.findByName(parent.form.form.itemTree, "KAM_HRADIZP").getItem("value").intValue = 1;
          }
        } catch (final Exception ex) {
          // ignorovano
        }

        // Each lookup field is copied into one destination field in this fixed pairing, the same
        // one ZzAddressListener uses.
        parent.form.form.destinationId = l.dialogWidth;
        parent.form.form.destinationStreetId = l.dialogHeight;
        parent.form.form.destinationCityPartId = l.margin;
        parent.form.form.destinationCityId = l.spacing;
        parent.form.form.destinationCity = l.searchKey;
        parent.form.form.destinationCityPart = l.icoFilter;
        parent.form.form.destinationPostalCode = l.cityFilter;
        parent.form.form.destinationStreet = l.streetFilter;
        parent.form.form.destinationHouseNo = l.nameFilter;
        parent.form.form.destinationOrientNo = l.phoneFilter;
        parent.form.form.destinationX = l.coordX;
        parent.form.form.destinationY = l.coordY;

        // Text goes to the parent's textField here, while the ICP and ZZ handlers write to the
        // controller's editor widget.
        parent.textField.setText(AddressHelper.formatLocation(parent.form.form.destinationId, parent.form.form.destinationCity, parent.form.form.destinationCityPart, parent.form.form.destinationPostalCode, parent.form.form.destinationStreet, parent.form.form.destinationHouseNo, parent.form.form.destinationOrientNo, parent.form.form.destinationX, parent.form.form.destinationY));
        parent.textField.setToolTipText(Address.formatLocation(parent.form.form.destinationId, parent.form.form.destinationX, parent.form.form.destinationY));

        parent.form.form.updatePausalTransport();
        parent.form.form.setDateTime(0);
        // automaticke nalezeni vzdalenosti
        parent.form.form.counter = 1;
        // Same distance check as in the other address handlers: errorCode 0x6F with a non-first
        // data source selected prompts manual entry and resets the combo to index 0.
        if (parent.form.form.errorCode == 0x6F && parent.form.form.dataSource.getSelectionIndex()>0) {
          AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.ostatni.selected: distance not found");
          final org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(parent.form.form.shell, 65576);
          mb.setText("Doklad #"+parent.form.form.documentNumber);
          mb.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
          mb.open();
          parent.form.form.dataSource.select(0);
        }
      }

      // Focus goes back to the editor whether or not an address was chosen.
      parent.form.form.controller.editor.widget.setFocus();

      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.ostatni.selected <-");
    } catch (final Exception ex) {
      // Errors from the query, the dialog or the form updates are only logged.
      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.ostatni.selected ERROR: "+ex.getMessage());
    }
  }

  @Override
  public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {

  }

}
