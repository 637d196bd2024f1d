/*
 * Edits one of several stored residence addresses of the form through AddressDialog and shows the
 * result in a given Text field. caseIndex selects the address set: 2 to 7 use the numbered fields,
 * and any other value uses the unnumbered default set that AddressUpdateHandler copies into the
 * origin. The dialog is seeded from the chosen set. On confirmation its results are written back
 * to the same set and displayed, followed by the shared warning about a distance that could not be
 * found.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.AddressDialog;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * One instance is bound to one address set and one display field, and it keeps no other state
 * between presses.
 */
final class AddressSelectHandler implements org.eclipse.swt.events.SelectionListener
{
    /**
     * Fixed at construction and compared in both switches. The two switches must stay in step, so
     * the set read into the dialog is the set written back.
     */
    private int caseIndex;

	/**
	 * shell is the Text control that shows the formatted address, not a window.
	 */
	AddressSelectHandler(FormContext form, int caseIndex, Text shell)
    {
        this.form = form;
        this.caseIndex = caseIndex;
        this.shell = shell;
    }

    /**
     * Runs in three steps: build the dialog for the chosen set, copy the results back if
     * confirmed, then refresh the display, the flags and the focus. The AppContext calls supply
     * the municipality id and name lists and the address database the dialog works with.
     */
    public final void widgetSelected(SelectionEvent event)
    {
        AddressDialog dialog;
        // Each branch passes twelve form values in the same order: address id, street id,
        // cadastral district id, municipality id, municipality name, cadastral district name,
        // postal code, street name, house number, orientation number, X and Y. The write-back
        // switch below reads the dialog results in that same order.
        switch (caseIndex)
        {
        // For example, caseIndex 2 seeds the dialog from residence2Id through residence2Y.
        case 2:
            dialog = new AddressDialog(form.form.shell,
        	AppContext.getMunicipalityIds(),
            AppContext.getMunicipalityNames(),
            AppContext.getAddressDatabase(),
            form.form.residence2Id, form.form.residence2StreetId,
            form.form.address2CadastralDistrictId, form.form.address2MunicipalityId, form.form.address2Municipality,
            form.form.address2CadastralDistrict, form.form.address2PostalCode, form.form.residence2Street,
            form.form.address2HouseNumber, form.form.address2OrientationNumber, form.form.residence2X, form.form.residence2Y);
            break;
        case 3:
            dialog = new AddressDialog(form.form.shell,
        	AppContext.getMunicipalityIds(),
            AppContext.getMunicipalityNames(),
            AppContext.getAddressDatabase(),
            form.form.residence3Id, form.form.residence3StreetId,
            form.form.address3CadastralDistrictId, form.form.address3MunicipalityId, form.form.address3Municipality,
            form.form.address3CadastralDistrict, form.form.address3PostalCode, form.form.residence3Street,
            form.form.address3HouseNumber, form.form.address3OrientationNumber, form.form.residence3X, form.form.residence3Y);
            break;
        // Sets 4 to 7 follow the same pattern; only the digit in the field names changes.
        case 4:
            dialog = new AddressDialog(form.form.shell,
            AppContext.getMunicipalityIds(),
            AppContext.getMunicipalityNames(),
            AppContext.getAddressDatabase(),
            form.form.residence4Id, form.form.residence4StreetId,
            form.form.address4CadastralDistrictId, form.form.address4MunicipalityId, form.form.address4Municipality,
            form.form.address4CadastralDistrict, form.form.address4PostalCode, form.form.residence4Street,
            form.form.address4HouseNumber, form.form.address4OrientationNumber, form.form.residence4X, form.form.residence4Y);
            break;
        case 5:
            dialog = new AddressDialog(form.form.shell,
            AppContext.getMunicipalityIds(),
            AppContext.getMunicipalityNames(),
            AppContext.getAddressDatabase(),
            form.form.residence5Id, form.form.residence5StreetId,
            form.form.address5CadastralDistrictId, form.form.address5MunicipalityId, form.form.address5Municipality,
            form.form.address5CadastralDistrict, form.form.address5PostalCode, form.form.residence5Street,
            form.form.address5HouseNumber, form.form.address5OrientationNumber, form.form.residence5X, form.form.residence5Y);
            break;
        case 6:
            dialog = new AddressDialog(form.form.shell,
            AppContext.getMunicipalityIds(),
            AppContext.getMunicipalityNames(),
            AppContext.getAddressDatabase(),
            form.form.residence6Id, form.form.residence6StreetId,
            form.form.address6CadastralDistrictId, form.form.address6MunicipalityId, form.form.address6Municipality,
            form.form.address6CadastralDistrict, form.form.address6PostalCode, form.form.residence6Street,
            form.form.address6HouseNumber, form.form.address6OrientationNumber, form.form.residence6X, form.form.residence6Y);
            break;
        // caseIndex 7 is the last numbered set; a value of 8 falls to the default branch and edits
        // the unnumbered set.
        case 7:
            dialog = new AddressDialog(form.form.shell,
            AppContext.getMunicipalityIds(),
            AppContext.getMunicipalityNames(),
            AppContext.getAddressDatabase(),
            form.form.residence7Id, form.form.residence7StreetId,
            form.form.address7CadastralDistrictId, form.form.address7MunicipalityId, form.form.address7Municipality,
            form.form.address7CadastralDistrict, form.form.address7PostalCode, form.form.residence7Street,
            form.form.address7HouseNumber, form.form.address7OrientationNumber, form.form.residence7X, form.form.residence7Y);
            break;
        // Reached for every caseIndex outside 2 to 7, including 0 and 1. It uses the unnumbered
        // residence and addressDefault fields.
        default:
            dialog = new AddressDialog(form.form.shell,
        	AppContext.getMunicipalityIds(),
            AppContext.getMunicipalityNames(),
            AppContext.getAddressDatabase(),
            form.form.residenceId, form.form.residenceStreetId,
            form.form.addressDefaultCadastralDistrictId, form.form.addressDefaultMunicipalityId, form.form.addressDefaultMunicipality,
            form.form.addressDefaultCadastralDistrict, form.form.addressDefaultPostalCode, form.form.residenceStreet,
            form.form.addressDefaultHouseNumber, form.form.addressDefaultOrientationNumber, form.form.residenceX, form.form.residenceY);
        }
        // A nonzero return means the dialog was confirmed. On zero the form is untouched and only
        // focus is restored. The title, a permanent-residence caption, is the same for every set.
        if (dialog.open(" Adresa trvalého pobytu", null) != 0)
        {
            // Must mirror the seeding switch case for case, so that a dialog seeded from set 4
            // stores into set 4.
            switch (caseIndex)
            {
            // dialog.partId goes to the CadastralDistrictId field and dialog.partName to the
            // CadastralDistrict field; the same pairing holds in every branch.
            case 2:
                form.form.residence2Id                        = dialog.addressId;
                form.form.residence2StreetId                  = dialog.streetId;
                form.form.address2CadastralDistrictId         = dialog.partId;
                form.form.address2MunicipalityId              = dialog.municipalityId;
                form.form.address2Municipality                = dialog.municipalityName;
                form.form.address2CadastralDistrict           = dialog.partName;
                form.form.address2PostalCode                  = dialog.postalCode;
                form.form.residence2Street                    = dialog.streetName;
                form.form.address2HouseNumber                 = dialog.houseNumber;
                form.form.address2OrientationNumber           = dialog.orientationNumber;
                form.form.residence2X                         = dialog.coordinateX;
                form.form.residence2Y                         = dialog.coordinateY;
                break;
            case 3:
                form.form.residence3Id                        = dialog.addressId;
                form.form.residence3StreetId                  = dialog.streetId;
                form.form.address3CadastralDistrictId         = dialog.partId;
                form.form.address3MunicipalityId              = dialog.municipalityId;
                form.form.address3Municipality                = dialog.municipalityName;
                form.form.address3CadastralDistrict           = dialog.partName;
                form.form.address3PostalCode                  = dialog.postalCode;
                form.form.residence3Street                    = dialog.streetName;
                form.form.address3HouseNumber                 = dialog.houseNumber;
                form.form.address3OrientationNumber           = dialog.orientationNumber;
                form.form.residence3X                         = dialog.coordinateX;
                form.form.residence3Y                         = dialog.coordinateY;
                break;
            case 4:
                form.form.residence4Id                        = dialog.addressId;
                form.form.residence4StreetId                  = dialog.streetId;
                form.form.address4CadastralDistrictId         = dialog.partId;
                form.form.address4MunicipalityId              = dialog.municipalityId;
                form.form.address4Municipality                = dialog.municipalityName;
                form.form.address4CadastralDistrict           = dialog.partName;
                form.form.address4PostalCode                  = dialog.postalCode;
                form.form.residence4Street                    = dialog.streetName;
                form.form.address4HouseNumber                 = dialog.houseNumber;
                form.form.address4OrientationNumber           = dialog.orientationNumber;
                form.form.residence4X                         = dialog.coordinateX;
                form.form.residence4Y                         = dialog.coordinateY;
                break;
            case 5:
                form.form.residence5Id                        = dialog.addressId;
                form.form.residence5StreetId                  = dialog.streetId;
                form.form.address5CadastralDistrictId         = dialog.partId;
                form.form.address5MunicipalityId              = dialog.municipalityId;
                form.form.address5Municipality                = dialog.municipalityName;
                form.form.address5CadastralDistrict           = dialog.partName;
                form.form.address5PostalCode                  = dialog.postalCode;
                form.form.residence5Street                    = dialog.streetName;
                form.form.address5HouseNumber                 = dialog.houseNumber;
                form.form.address5OrientationNumber           = dialog.orientationNumber;
                form.form.residence5X                         = dialog.coordinateX;
                form.form.residence5Y                         = dialog.coordinateY;
                break;
            case 6:
                form.form.residence6Id                        = dialog.addressId;
                form.form.residence6StreetId                  = dialog.streetId;
                form.form.address6CadastralDistrictId         = dialog.partId;
                form.form.address6MunicipalityId              = dialog.municipalityId;
                form.form.address6Municipality                = dialog.municipalityName;
                form.form.address6CadastralDistrict           = dialog.partName;
                form.form.address6PostalCode                  = dialog.postalCode;
                form.form.residence6Street                    = dialog.streetName;
                form.form.address6HouseNumber                 = dialog.houseNumber;
                form.form.address6OrientationNumber           = dialog.orientationNumber;
                form.form.residence6X                         = dialog.coordinateX;
                form.form.residence6Y                         = dialog.coordinateY;
                break;
            case 7:
                form.form.residence7Id                        = dialog.addressId;
                form.form.residence7StreetId                  = dialog.streetId;
                form.form.address7CadastralDistrictId         = dialog.partId;
                form.form.address7MunicipalityId              = dialog.municipalityId;
                form.form.address7Municipality                = dialog.municipalityName;
                form.form.address7CadastralDistrict           = dialog.partName;
                form.form.address7PostalCode                  = dialog.postalCode;
                form.form.residence7Street                    = dialog.streetName;
                form.form.address7HouseNumber                 = dialog.houseNumber;
                form.form.address7OrientationNumber           = dialog.orientationNumber;
                form.form.residence7X                         = dialog.coordinateX;
                form.form.residence7Y                         = dialog.coordinateY;
                break;
            // Taken for caseIndex 0, 1 or any value outside 2 to 7. These are the fields
            // AddressUpdateHandler copies into the origin.
            default:
                form.form.residenceId                        = dialog.addressId;
                form.form.residenceStreetId                  = dialog.streetId;
                form.form.addressDefaultCadastralDistrictId         = dialog.partId;
                form.form.addressDefaultMunicipalityId              = dialog.municipalityId;
                form.form.addressDefaultMunicipality                = dialog.municipalityName;
                form.form.addressDefaultCadastralDistrict           = dialog.partName;
                form.form.addressDefaultPostalCode                  = dialog.postalCode;
                form.form.residenceStreet                    = dialog.streetName;
                form.form.addressDefaultHouseNumber                 = dialog.houseNumber;
                form.form.addressDefaultOrientationNumber           = dialog.orientationNumber;
                form.form.residenceX                         = dialog.coordinateX;
                form.form.residenceY                         = dialog.coordinateY;
            }
            // The display text is built from the dialog results directly, which equal the fields
            // just stored whichever set was chosen. With caseIndex 3, for instance, it shows the
            // values now held in residence3Id, address3Municipality and the rest of set 3.
            shell.setText(AddressHelper.formatLocation
                    (dialog.addressId,
                     dialog.municipalityName,
                     dialog.partName,
                     dialog.postalCode,
                     dialog.streetName,
                     dialog.houseNumber,
                     dialog.orientationNumber,
                     dialog.coordinateX,
                     dialog.coordinateY)
                     );
            // The tooltip carries only the address id and the coordinates, formatted by
            // Address.formatLocation.
            shell.setToolTipText(Address.formatLocation
                    (dialog.addressId,
                     dialog.coordinateX,
                     dialog.coordinateY)
                     );
            // setDateTime(0) runs after the change only with transportType 2; other transport
            // types skip it.
            if (form.form.transportType == 2)
                form.form.setDateTime(0);
            // The address change marks the document as changed; errorCode comes from the last distance computation.
            form.form.counter = 1;
            // Same rule as in the origin handlers: errorCode 111 with a data source index above 0
            // shows a warning titled with the document number, asking for the distance to be
            // entered by hand, and then resets the data source to index 0.
            if ((form.form.errorCode == 111) && (form.form.dataSource.getSelectionIndex() > 0))
            {
                MessageBox messageBox = new MessageBox(form.form.shell, 65576);
            	messageBox.setText("Doklad #"+form.form.documentNumber);
                messageBox.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
                messageBox.open();
                form.form.dataSource.select(0);
            }
        }
        // Focus goes to form.widget, not to the editor widget that the origin handlers refocus.
        form.widget.setFocus();
    }

    public final void widgetDefaultSelected(SelectionEvent event) {}

    /**
     * Its form.form holds every address set and the form-wide values transportType, errorCode and
     * counter.
     */
    private FormContext form;
    /**
     * Receives both the formatted text and the tooltip after a confirmed edit; nothing is written
     * to it on cancel.
     */
    private Text shell;
}
