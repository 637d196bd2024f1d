/*
 * Fills the transport destination from the address row of type 3 whose mapped ICZ column equals a
 * given ICP code. On selection it queries the address table and copies the row's ids, names,
 * numbers and coordinates into the shared form state reached through the parent menu listener. It
 * then shows the formatted address in the form's editor text widget, reruns the dependent form
 * updates and warns when automatic distance lookup has failed. When no row matches, it only shows
 * a message box, and any exception is logged and swallowed.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

final class IcpAddressListener
implements org.eclipse.swt.events.SelectionListener {

  /**
   * ICP code fixed at construction; it is bound as the only query parameter and is also shown in
   * the not-found message.
   */
  private String icp;
  /**
   * Menu listener whose mode and form context give access to the shared destination fields and
   * widgets.
   */
  private DestinationAddressMenuListener parent;

  IcpAddressListener(final DestinationAddressMenuListener aparent, final String aicp) {
    super();
    parent = aparent;
    icp = aicp;
  }

  @Override
  public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
    PreparedStatement s;
    ResultSet r;
    org.eclipse.swt.widgets.MessageBox mb;

    try {
      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.domyzz.selected ->");

      s = Database.getConnection().prepareStatement("SELECT * FROM "+Database.addressTable()+" WHERE ((TYP = 3) AND ("+Database.mapIczColumn("ICZ")+" = ?))");
      s.setString(1, icp);
      r = s.executeQuery();
      // Only the first row is read, so if several type-3 rows share the code, which one is used
      // depends on the database's row order, since the query has no ORDER BY.
      if (r.next()) {
        AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.domyzz.selected: process zz");
        try {
          // KAM_HRADIZP is set to 1 only when the parent's mode is below 2; a missing item or
          // other error is ignored, so the address is still copied.
          if (parent.mode<2) {
            ReportDocument.findByName(parent.form.form.itemTree, "KAM_HRADIZP").getItem("value").intValue = 1;
          }
        } catch (final Exception ex) {
          // ignorovano
        }
        parent.form.form.destinationId = r.getInt(Database.mapIczColumn("ADRESA_ID"));
        parent.form.form.destinationStreetId = r.getInt(Database.mapIczColumn("ADRESA_ULICE_ID"));
        parent.form.form.destinationCityPartId = r.getInt(Database.mapIczColumn("ADRESA_COBCE_ID"));
        parent.form.form.destinationCityId = r.getInt(Database.mapIczColumn("ADRESA_OBEC_ID"));
        parent.form.form.destinationCity = r.getString(Database.mapIczColumn("ADRESA_OBEC"));
        parent.form.form.destinationCityPart = r.getString(Database.mapIczColumn("ADRESA_COBCE"));
        parent.form.form.destinationPostalCode = r.getString(Database.mapIczColumn("ADRESA_PSC"));
        parent.form.form.destinationStreet = r.getString(Database.mapIczColumn("ADRESA_ULICE"));
        parent.form.form.destinationHouseNo = r.getString(Database.mapIczColumn("ADRESA_POPISNE"));
        parent.form.form.destinationOrientNo = r.getString(Database.mapIczColumn("ADRESA_ORIENTACNI"));
        // A coordinate stays null when its column is SQL NULL; getString is checked first because
        // getDouble returns 0 for NULL, which would look like a real coordinate.
        parent.form.form.destinationX = r.getString(Database.mapIczColumn("ADRESA_X"))!=null?new Double(r.getDouble(Database.mapIczColumn("ADRESA_X"))):null;
        parent.form.form.destinationY = r.getString(Database.mapIczColumn("ADRESA_Y"))!=null?new Double(r.getDouble(Database.mapIczColumn("ADRESA_Y"))):null;

        final org.eclipse.swt.widgets.Text tf = (org.eclipse.swt.widgets.Text)parent.form.form.controller.editor.widget;
        // The visible text and tooltip are built from the fields just copied, so these calls must
        // follow the assignments above.
        tf.setText(AddressHelper.formatLocation(parent.form.form.destinationId, parent.form.form.destinationCity, parent.form.form.destinationCityPart, parent.form.form.destinationPostalCode, parent.form.form.destinationStreet, parent.form.form.destinationHouseNo, parent.form.form.destinationOrientNo, parent.form.form.destinationX, parent.form.form.destinationY));
        tf.setToolTipText(Address.formatLocation(parent.form.form.destinationId, parent.form.form.destinationX, parent.form.form.destinationY));

        // These updates run only after every destination field has been set.
        parent.form.form.updatePausalTransport();
        parent.form.form.setDateTime(0);
        // automaticke nalezeni vzdalenosti
        parent.form.form.counter = 1;
        // When errorCode is 0x6F and the data source combo has any entry other than the first
        // selected, the user is told to enter the distance by hand and the combo is reset to index
        // 0.
        if (parent.form.form.errorCode == 0x6F && parent.form.form.dataSource.getSelectionIndex()>0) {
          AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.domyzz.selected: distance not found");
          mb = new org.eclipse.swt.widgets.MessageBox(parent.form.form.shell, 65576);
          mb.setText("Doklad #"+parent.form.form.documentNumber);
          mb.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
          mb.open();
          parent.form.form.dataSource.select(0);
        }
      } else {
        AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.domyzz.selected: ICP not found");
        mb = new org.eclipse.swt.widgets.MessageBox(parent.form.form.shell, 65576);
        mb.setText("Doklad #"+parent.form.form.documentNumber);
        mb.setMessage("IČP '"+icp+"' se nepodařilo najít.\nZadejte ho do seznamu ZZ!");
        mb.open();
      }
      // Result set and statement are closed on both the found and the not-found path before focus
      // returns to the editor.
      r.close();
      s.close();

      parent.form.form.controller.editor.widget.setFocus();

      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.domyzz.selected <-");
    } catch (final Exception ex) {
      // Any failure, SQL errors included, ends here with only a log line and no message to the
      // user.
      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.domyzz.selected ERROR: "+ex.getMessage());
    }
  }

  @Override
  public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {

  }

}
