/*
 * Fills one of the form's address slots from the address picker. It builds a query for addresses
 * with TYP 2 or TYP above 3, opens AddressLookup with it, and on a non-zero result copies the
 * dialog's twelve values into the slot picked by the opener's kind. The same values then feed the
 * opener's text field and tooltip, the form's counter is set, and a distance warning may follow.
 * The opener is a ShowContextMenuListener whose form, kind and textField fields are read here, and
 * focus goes back to the controller's editor widget on every path.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.sanitka.Address;

import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Opens the address picker and stores the chosen address into the address
 * slot selected by the opener's kind, then shows it in the opener's text
 * field.
 */
final class AddressSearchListener implements Listener {
	/**
	 * Menu listener that created this handler; it supplies the form, the slot number in kind and
	 * the text field that shows the result.
	 */
	private ShowContextMenuListener opener;

	AddressSearchListener(ShowContextMenuListener menuListener) {
		opener = menuListener;
	}

	@Override
	public final void handleEvent(Event e) {
		String query;
		// Both branches filter on the same TYP condition and expose a VYBRANE_USER column. A
		// server-backed database reads VYBRANE straight from the address table; otherwise a left
		// join with VYBRANA_ADRESA_USER supplies its ID, which is null for addresses with no row
		// there.
		if (Database.isServerBacked()) {
			query = "SELECT "
					+ Database.addressTable()
					+ ".*, VYBRANE AS VYBRANE_USER FROM "
					+ Database.addressTable()
					+ " WHERE ((TYP = 2) OR (TYP > 3))";
		} else {
			query = "SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER FROM "
					+ Database.addressTable()
					+ " LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = "
					+ "VYBRANA_ADRESA_USER.ID WHERE ((TYP = 2) OR (TYP > 3))";
		}

		AddressLookup dialog;
		// Only a non-zero result from open() changes the form; a zero result skips to the final
		// focus step.
		int result = (dialog = new AddressLookup(opener.form.form.shell, query))
				.open();
		if (result != 0) {
			// Kinds 2 to 7 each have their own numbered slot, and every case copies the same
			// twelve dialog fields in the same order. Any other kind, such as 1 or 0, lands in the
			// default slot, so a new slot needs its own case with this mapping.
			switch (opener.kind) {
				case 2 :
					opener.form.form.residence2Id = dialog.dialogWidth;
					opener.form.form.residence2StreetId = dialog.dialogHeight;
					opener.form.form.address2CadastralDistrictId = dialog.margin;
					opener.form.form.address2MunicipalityId = dialog.spacing;
					opener.form.form.address2Municipality = dialog.searchKey;
					opener.form.form.address2CadastralDistrict = dialog.icoFilter;
					opener.form.form.address2PostalCode = dialog.cityFilter;
					opener.form.form.residence2Street = dialog.streetFilter;
					opener.form.form.address2HouseNumber = dialog.nameFilter;
					opener.form.form.address2OrientationNumber = dialog.phoneFilter;
					opener.form.form.residence2X = dialog.coordX;
					opener.form.form.residence2Y = dialog.coordY;
					break;
				case 3 :
					opener.form.form.residence3Id = dialog.dialogWidth;
					opener.form.form.residence3StreetId = dialog.dialogHeight;
					opener.form.form.address3CadastralDistrictId = dialog.margin;
					opener.form.form.address3MunicipalityId = dialog.spacing;
					opener.form.form.address3Municipality = dialog.searchKey;
					opener.form.form.address3CadastralDistrict = dialog.icoFilter;
					opener.form.form.address3PostalCode = dialog.cityFilter;
					opener.form.form.residence3Street = dialog.streetFilter;
					opener.form.form.address3HouseNumber = dialog.nameFilter;
					opener.form.form.address3OrientationNumber = dialog.phoneFilter;
					opener.form.form.residence3X = dialog.coordX;
					opener.form.form.residence3Y = dialog.coordY;
					break;
				case 4 :
					opener.form.form.residence4Id = dialog.dialogWidth;
					opener.form.form.residence4StreetId = dialog.dialogHeight;
					opener.form.form.address4CadastralDistrictId = dialog.margin;
					opener.form.form.address4MunicipalityId = dialog.spacing;
					opener.form.form.address4Municipality = dialog.searchKey;
					opener.form.form.address4CadastralDistrict = dialog.icoFilter;
					opener.form.form.address4PostalCode = dialog.cityFilter;
					opener.form.form.residence4Street = dialog.streetFilter;
					opener.form.form.address4HouseNumber = dialog.nameFilter;
					opener.form.form.address4OrientationNumber = dialog.phoneFilter;
					opener.form.form.residence4X = dialog.coordX;
					opener.form.form.residence4Y = dialog.coordY;
					break;
				case 5 :
					opener.form.form.residence5Id = dialog.dialogWidth;
					opener.form.form.residence5StreetId = dialog.dialogHeight;
					opener.form.form.address5CadastralDistrictId = dialog.margin;
					opener.form.form.address5MunicipalityId = dialog.spacing;
					opener.form.form.address5Municipality = dialog.searchKey;
					opener.form.form.address5CadastralDistrict = dialog.icoFilter;
					opener.form.form.address5PostalCode = dialog.cityFilter;
					opener.form.form.residence5Street = dialog.streetFilter;
					opener.form.form.address5HouseNumber = dialog.nameFilter;
					opener.form.form.address5OrientationNumber = dialog.phoneFilter;
					opener.form.form.residence5X = dialog.coordX;
					opener.form.form.residence5Y = dialog.coordY;
					break;
				case 6 :
					opener.form.form.residence6Id = dialog.dialogWidth;
					opener.form.form.residence6StreetId = dialog.dialogHeight;
					opener.form.form.address6CadastralDistrictId = dialog.margin;
					opener.form.form.address6MunicipalityId = dialog.spacing;
					opener.form.form.address6Municipality = dialog.searchKey;
					opener.form.form.address6CadastralDistrict = dialog.icoFilter;
					opener.form.form.address6PostalCode = dialog.cityFilter;
					opener.form.form.residence6Street = dialog.streetFilter;
					opener.form.form.address6HouseNumber = dialog.nameFilter;
					opener.form.form.address6OrientationNumber = dialog.phoneFilter;
					opener.form.form.residence6X = dialog.coordX;
					opener.form.form.residence6Y = dialog.coordY;
					break;
				case 7 :
					opener.form.form.residence7Id = dialog.dialogWidth;
					opener.form.form.residence7StreetId = dialog.dialogHeight;
					opener.form.form.address7CadastralDistrictId = dialog.margin;
					opener.form.form.address7MunicipalityId = dialog.spacing;
					opener.form.form.address7Municipality = dialog.searchKey;
					opener.form.form.address7CadastralDistrict = dialog.icoFilter;
					opener.form.form.address7PostalCode = dialog.cityFilter;
					opener.form.form.residence7Street = dialog.streetFilter;
					opener.form.form.address7HouseNumber = dialog.nameFilter;
					opener.form.form.address7OrientationNumber = dialog.phoneFilter;
					opener.form.form.residence7X = dialog.coordX;
					opener.form.form.residence7Y = dialog.coordY;
					break;
				// The braces only scope the assignments; every kind outside 2 to 7 writes the
				// unnumbered residence and addressDefault fields.
				default : {
					opener.form.form.residenceId = dialog.dialogWidth;
					opener.form.form.residenceStreetId = dialog.dialogHeight;
					opener.form.form.addressDefaultCadastralDistrictId = dialog.margin;
					opener.form.form.addressDefaultMunicipalityId = dialog.spacing;
					opener.form.form.addressDefaultMunicipality = dialog.searchKey;
					opener.form.form.addressDefaultCadastralDistrict = dialog.icoFilter;
					opener.form.form.addressDefaultPostalCode = dialog.cityFilter;
					opener.form.form.residenceStreet = dialog.streetFilter;
					opener.form.form.addressDefaultHouseNumber = dialog.nameFilter;
					opener.form.form.addressDefaultOrientationNumber = dialog.phoneFilter;
					opener.form.form.residenceX = dialog.coordX;
					opener.form.form.residenceY = dialog.coordY;
				}
			}

			// The visible text is built from nine dialog values, while the tooltip below uses only
			// dialogWidth and the two coordinates, through Address rather than AddressHelper.
			opener.textField
					.setText(AddressHelper
							.formatLocation(
									dialog.dialogWidth,
									dialog.searchKey,
									dialog.icoFilter,
									dialog.cityFilter,
									dialog.streetFilter,
									dialog.nameFilter,
									dialog.phoneFilter,
									dialog.coordX,
									dialog.coordY));
			opener.textField
					.setToolTipText(Address
							.formatLocation(
									dialog.dialogWidth,
									dialog.coordX,
									dialog.coordY));
			// Only transport type 2 runs setDateTime(0) after a pick.
			if (opener.form.form.transportType == 2) {
				opener.form.form.setDateTime(0);
			}

			// The picked address marks the document as changed; errorCode is checked next.
			opener.form.form.counter = 1;
			// The warning needs both errorCode 111 and a data source selection past the first
			// entry. Selecting index 0 afterwards keeps the next pick with the same error silent
			// until the selection moves again.
			if (opener.form.form.errorCode == 111
					&& opener.form.form.dataSource.getSelectionIndex() > 0) {
				// The box shows the document number in its title and asks for the distance to be
				// entered by hand.
				MessageBox messageBox;
				(messageBox = new MessageBox(
						opener.form.form.shell,
						65576))
						.setText("Doklad #"
								+ opener.form.form.documentNumber);
				messageBox.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
				messageBox.open();
				opener.form.form.dataSource
						.select(0);
			}
		}

		// Also reached after a cancelled lookup, so the editor widget always gets focus back.
		Database editor;
		(editor = opener.form.form.controller.editor).widget.setFocus();
	}
}
