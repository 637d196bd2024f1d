/*
 * Opens an address lookup over addresses of type 3, ordered by ICZ descending and then by JMENO,
 * and copies the chosen entry into the shared destination fields of the form reached through the
 * parent menu listener. The SQL depends on whether the database is server-backed, and both
 * variants yield a VYBRANE_USER column. After a non-zero result it marks KAM_HRADIZP, fills the
 * fields, shows the address in the editor text widget, reruns form updates and warns when distance
 * lookup failed. Focus always returns to the editor unless an exception is thrown first.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

final class ZzAddressListener
implements org.eclipse.swt.events.SelectionListener {

  private DestinationAddressMenuListener parent;

  ZzAddressListener(final DestinationAddressMenuListener aparent) {
    super();
    parent = aparent;
  }

  @Override
  public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
    final AddressLookup l;
    int result;
    String sql;

    try {
      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.dozz.selected ->");
      // In the server-backed branch the ICZ column name passes through mapIczColumn, while the
      // local branch names ICZ directly and gets VYBRANE_USER from a left join, null where no
      // selection row exists.
      if (Database.isServerBacked()) {
        sql = "SELECT "+Database.addressTable()+".*, VYBRANE AS VYBRANE_USER";
        sql += (" FROM "+Database.addressTable()+" WHERE (TYP = 3) ORDER BY "+Database.mapIczColumn("ICZ")+" DESC, JMENO;");
      } else {
        sql = "SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER FROM "+Database.addressTable();
        sql += " LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = VYBRANA_ADRESA_USER.ID WHERE (TYP = 3) ORDER BY ICZ DESC, JMENO;";
      }

      l = new AddressLookup(parent.form.form.shell, sql);

      result = l.open();
      // A result of 0 leaves the form unchanged; any other value is taken as a chosen address.
      if(result!=0) {
        AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.dozz.selected: process zz");
        try {
          if (parent.mode<2) {
            ReportDocument.findByName(parent.form.form.itemTree, "KAM_HRADIZP").getItem("value").intValue = 1;
          }
        } catch (final Exception ex) {
          // ignorovano
        }
        // Same field pairing as OtherAddressListener, copying the lookup's values into the
        // destination fields one to one.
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

        // The editor widget is cast to Text; if it is another widget the cast throws after the
        // fields above are already set, and the outer catch only logs it.
        final org.eclipse.swt.widgets.Text tf = (org.eclipse.swt.widgets.Text)parent.form.form.controller.editor.widget;
        tf.setText(AddressHelper.formatLocation(parent.form.form.destinationId, parent.form.form.destinationCity, parent.form.form.destinationCityPart, parent.form.form.destinationPostalCode, parent.form.form.destinationStreet, parent.form.form.destinationHouseNo, parent.form.form.destinationOrientNo, parent.form.form.destinationX, parent.form.form.destinationY));
        tf.setToolTipText(Address.formatLocation(parent.form.form.destinationId, parent.form.form.destinationX, parent.form.form.destinationY));

        // These updates run only after every destination field has been set.
        parent.form.form.updatePausalTransport();
        parent.form.form.setDateTime(0);
        // automaticke nalezeni vzdalenosti
        parent.form.form.counter = 1;
        // errorCode 0x6F with a non-first data source selected prompts manual distance entry and
        // resets the combo to index 0.
        if (parent.form.form.errorCode == 0x6F && parent.form.form.dataSource.getSelectionIndex()>0) {
          AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.dozz.selected: distance not found");
          final org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(parent.form.form.shell, 65576);
          mb.setText("Doklad #"+parent.form.form.documentNumber);
          mb.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
          mb.open();
          parent.form.form.dataSource.select(0);
        }
      }

      parent.form.form.controller.editor.widget.setFocus();

      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.dozz.selected <-");
    } catch (final Exception ex) {
      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.dozz.selected ERROR: "+ex.getMessage());
    }
  }

  @Override
  public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {

  }

}
