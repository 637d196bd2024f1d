/*
 * Makes the form's default residence address the transport origin. The unnumbered residence and
 * addressDefault fields are copied into the origin fields, then shown in the editor Text with a
 * tooltip. The same recalculation and distance warning follow as in the other origin handlers. No
 * dialog or query is involved, so the origin matches whatever default set was last stored, for
 * example by AddressSelectHandler.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.Address;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Event;

final class AddressUpdateHandler implements org.eclipse.swt.widgets.Listener
{
	/**
	 * caseIndex comes from the caller and is only compared against 2.
	 */
	AddressUpdateHandler(FormContext form, int caseIndex)
    {
        this.form  = form;
        this.caseIndex = caseIndex;
    }

    public final void handleEvent(Event event)
    {
        try
        {
            // Applies only for caseIndex 0 or 1. Exceptions, such as a missing item, are ignored
            // so the copy still happens.
            if (caseIndex < 2) ReportDocument.findByName(form.form.itemTree, "ODKUD_HRADIZP").getItem("value").intValue = 1;
        }
        catch (Exception exception) {}
        form.form.originId             = form.form.residenceId;
        form.form.originStreetId       = form.form.residenceStreetId;
        // The cadastral district id lands in homeType and the municipality id in homeFlag, the
        // same slots the lookup handlers fill.
        form.form.homeType         = form.form.addressDefaultCadastralDistrictId;
        form.form.homeFlag       = form.form.addressDefaultMunicipalityId;
        form.form.originCity           = form.form.addressDefaultMunicipality;
        form.form.originCityPart       = form.form.addressDefaultCadastralDistrict;
        form.form.originPostalCode     = form.form.addressDefaultPostalCode;
        form.form.originStreet         = form.form.residenceStreet;
        form.form.originHouseNo        = form.form.addressDefaultHouseNumber;
        form.form.originOrientNo       = form.form.addressDefaultOrientationNumber;
        form.form.originX              = form.form.residenceX;
        form.form.originY              = form.form.residenceY;
        Text text = (Text)form.form.controller.editor.widget;
        text.setText(AddressHelper.formatLocation
                (form.form.originId,
                 form.form.originCity,
                 form.form.originCityPart,
                 form.form.originPostalCode,
                 form.form.originStreet,
                 form.form.originHouseNo,
                 form.form.originOrientNo,
                 form.form.originX,
                 form.form.originY)
                 );
        text.setToolTipText(Address.formatLocation
                (form.form.originId,
                 form.form.originX,
                 form.form.originY)
                 );
        // The recalculation runs before errorCode is read, and counter is set to 1 whatever
        // errorCode holds.
        form.form.updatePausalTransport();
        form.form.setDateTime(0);
        form.form.counter = 1;
        if ((form.form.errorCode == 111) && (form.form.dataSource.getSelectionIndex() > 0))
        {
        	MessageBox messageBox = new MessageBox(form.form.shell, 65576);
        	messageBox.setText("Doklad #"+form.form.documentNumber);
            messageBox.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
            messageBox.open();
            form.form.dataSource.select(0);
        }
        form.form.controller.editor.widget.setFocus();
    }

    private int caseIndex;
    private FormContext form;
}
