/*
 * Opens an address dialog seeded with the form's twelve destination fields and, when it returns
 * nonzero, writes its chosen values back into the same fields. It then refreshes the text field
 * and its tooltip, calls the form's pausal transport and date-time updates, and tells the user to
 * enter the distance by hand when errorCode is 0x6F and a data source other than the first is
 * selected. Focus returns to the editor widget whatever the dialog returned, unless an exception
 * is raised first; exceptions are only logged.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.ui.AddressDialog;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

final class DestinationAddressChangeListener
implements org.eclipse.swt.events.SelectionListener {

  private org.eclipse.swt.widgets.Text textField;
  /**
   * Below 2, a confirmed address also sets the value of the KAM_HRADIZP item to 1.
   */
  private int mode;
  private FormContext form;

  DestinationAddressChangeListener(final FormContext form, final int amode, final org.eclipse.swt.widgets.Text atextField) {
    super();
    this.form = form;
    mode = amode;
    textField = atextField;
  }

  @Override
  public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
    final AddressDialog l;
    int result;

    try {
      AppContext.log("    dlg_EditTransport.editor(KAM), bkam.selected ->");

      l = new AddressDialog(form.form.shell, AppContext.getMunicipalityIds(), AppContext.getMunicipalityNames(), AppContext.getAddressDatabase(), form.form.destinationId, form.form.destinationStreetId, form.form.destinationCityPartId, form.form.destinationCityId, form.form.destinationCity, form.form.destinationCityPart, form.form.destinationPostalCode, form.form.destinationStreet, form.form.destinationHouseNo, form.form.destinationOrientNo, form.form.destinationX, form.form.destinationY);

      result = l.open(" Adresa cíle převozu", null);
      // When open returns 0 the form fields and the text field stay as they were.
      if(result!=0) {
        AppContext.log("    dlg_EditTransport.editor(KAM), bkam.selected: process address point");
        try {
          // A missing KAM_HRADIZP item throws here and is ignored, so the address is still
          // applied.
          if (mode<2) {
            ReportDocument.findByName(form.form.itemTree, "KAM_HRADIZP").getItem("value").intValue = 1;
          }
        } catch (final Exception ex) {
          // ignorovano
        }

        form.form.destinationId = l.addressId;
        form.form.destinationStreetId = l.streetId;
        form.form.destinationCityPartId = l.partId;
        form.form.destinationCityId = l.municipalityId;
        form.form.destinationCity = l.municipalityName;
        form.form.destinationCityPart = l.partName;
        form.form.destinationPostalCode = l.postalCode;
        form.form.destinationStreet = l.streetName;
        form.form.destinationHouseNo = l.houseNumber;
        form.form.destinationOrientNo = l.orientationNumber;
        form.form.destinationX = l.coordinateX;
        form.form.destinationY = l.coordinateY;

        // The text shows the formatted place, while the tooltip carries Address.formatLocation's
        // form of the ID and coordinates.
        textField.setText(AddressHelper.formatLocation(form.form.destinationId, form.form.destinationCity, form.form.destinationCityPart, form.form.destinationPostalCode, form.form.destinationStreet, form.form.destinationHouseNo, form.form.destinationOrientNo, form.form.destinationX, form.form.destinationY));
        textField.setToolTipText(Address.formatLocation(form.form.destinationId, form.form.destinationX, form.form.destinationY));

        form.form.updatePausalTransport();
        form.form.setDateTime(0);
        // automaticke nalezeni vzdalenosti
        form.form.counter = 1;
        if (form.form.errorCode == 0x6F && form.form.dataSource.getSelectionIndex()>0) {
          AppContext.log("    dlg_EditTransport.editor(KAM), bkam.selected: distance not found");
          final org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(form.form.shell, 65576);
          mb.setText("Doklad #"+form.form.documentNumber);
          mb.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
          mb.open();
          // With the first source selected the condition fails, so the warning is not shown again
          // until another source is chosen.
          form.form.dataSource.select(0);
        }
      }

      form.form.controller.editor.widget.setFocus();

      AppContext.log("    dlg_EditTransport.editor(KAM), bkam.selected <-");
    } catch (final Exception ex) {
      AppContext.log("    dlg_EditTransport.editor(KAM), bkam.selected ERROR: "+ex.getMessage());
    }
  }

  @Override
  public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {

  }

}
