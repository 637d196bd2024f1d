/*
 * Reacts to edits of a patient reference field by looking the entered value up, and on a failed
 * lookup blanks the related patient fields in the item tree and the address and distance state of
 * the form for the given suffix. The stored "VAL" data holds the last accepted text, so unchanged
 * input skips the lookup. Each run ends by marking the form dirty and, outside transport type 3,
 * reloading transport codes from the bound node.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;

final class ModifyTextListener implements org.eclipse.swt.events.ModifyListener {

	private FormContext form;
	/**
	 * Single-element array, so the creator and this listener see the same mutable flag; it is set
	 * on entry and cleared in finally.
	 */
	private boolean[] busy;
	private DataControl control;
	/**
	 * Appended to every field name looked up; empty selects the first set of fields, "2" to "7"
	 * select the numbered sets.
	 */
	private String suffix;
	/**
	 * Bound node whose text feeds the transport-code reload in finally; it is distinct from the
	 * local node used while clearing.
	 */
	private ItemTree node;

	ModifyTextListener(FormContext form, boolean[] busy, DataControl control, String suffix, ItemTree node) {
		this.form = form;
		this.busy = busy;
		this.control = control;
		this.suffix = suffix;
		this.node = node;
	}

	@Override
	public final void modifyText(org.eclipse.swt.events.ModifyEvent event) {
		// Events arriving while the flag is set are ignored, which prevents recursion if the
		// updates below fire further modify events.
		if (busy[0])
			return;
		try {
			busy[0] = true;
			AppContext.log("--> cRC.modifyText()");
			boolean valid = false;
			String text = control.getText();
			// A lookup runs only when the text differs, ignoring case, from the stored value; e.g.
			// stored "ABC" and typed "abc" count as valid without a lookup. A null stored value
			// never matches, so it always leads to a lookup.
			if (!text.equalsIgnoreCase((String)control.getData("VAL")))
				try {
					// The lookup gets the trimmed text; a false result or any exception leaves
					// valid false.
					if (form.form.loadPatient(text.trim(), suffix))
						valid = true;
				} catch (Exception ex) {
					// Ignored during reference lookup
				}
			else
				valid = true;
			// A failed lookup stores an empty text in both the document and the control data.
			if (!valid)
				text = "";
			ReportDocument.setStringProperty(form.form.controller.selectedControl, "text", text);
			control.setData("VAL", text);
			// Dependent fields for this suffix are cleared; names missing from the tree are
			// skipped.
			if (!valid) {
				ItemTree node;
				node = ReportDocument.findByName(form.form.itemTree, "POJISTOVNA_ID"+suffix);
				if (node != null)
					node.getItem("text").stringValue = "";
				node = ReportDocument.findByName(form.form.itemTree, "JMENO"+suffix);
				if (node != null)
					node.getItem("text").stringValue = "";
				node = ReportDocument.findByName(form.form.itemTree, "PRIJMENI"+suffix);
				if (node != null)
					node.getItem("text").stringValue = "";
				node = ReportDocument.findByName(form.form.itemTree, "DIAGNOZA"+suffix);
				if (node != null)
					node.getItem("text").stringValue = "";
				node = ReportDocument.findByName(form.form.itemTree, "DIAGNOZA_2"+suffix);
				if (node != null)
					node.getItem("text").stringValue = "";
				node = ReportDocument.findByName(form.form.itemTree, "DIAGNOZA_3"+suffix);
				if (node != null)
					node.getItem("text").stringValue = "";
				node = ReportDocument.findByName(form.form.itemTree, "VZDALENOST"+suffix);
				// The distance is kept when the transport type is 3.
				if (node != null && form.form.transportType != 3)
					node.getItem("text").stringValue = "";
				// An empty suffix resets the first set of address, residence and distance fields
				// only outside transport type 3; numbered suffixes reset their own set regardless
				// of type.
				if (suffix.equals("") && form.form.transportType != 3) {
					form.form.distance1 = form.form.baseDistance1 = form.form.residenceId = form.form.residenceStreetId = form.form.addressDefaultCadastralDistrictId = form.form.addressDefaultMunicipalityId = 0;
					form.form.residenceX = form.form.residenceY = null;
					form.form.addressDefaultMunicipality = form.form.addressDefaultCadastralDistrict = form.form.addressDefaultPostalCode = form.form.residenceStreet = form.form.addressDefaultHouseNumber = form.form.addressDefaultOrientationNumber = "";
				}
				if (suffix.equals("2")) {
					form.form.distance2 = form.form.baseDistance2 = form.form.residence2Id = form.form.residence2StreetId = form.form.address2CadastralDistrictId = form.form.address2MunicipalityId = 0;
					form.form.residence2X = form.form.residence2Y = null;
					form.form.address2Municipality = form.form.address2CadastralDistrict = form.form.address2PostalCode = form.form.residence2Street = form.form.address2HouseNumber = form.form.address2OrientationNumber = "";
				}
                if (suffix.equals("3")) {
                    form.form.distance3 = form.form.baseDistance3 = form.form.residence3Id = form.form.residence3StreetId = form.form.address3CadastralDistrictId = form.form.address3MunicipalityId = 0;
                    form.form.residence3X = form.form.residence3Y = null;
                    form.form.address3Municipality = form.form.address3CadastralDistrict = form.form.address3PostalCode = form.form.residence3Street = form.form.address3HouseNumber = form.form.address3OrientationNumber = "";
                }
				if (suffix.equals("4")) {
					form.form.distance4 = form.form.baseDistance4 = form.form.residence4Id = form.form.residence4StreetId = form.form.address4CadastralDistrictId = form.form.address4MunicipalityId = 0;
					form.form.residence4X = form.form.residence4Y = null;
					form.form.address4Municipality = form.form.address4CadastralDistrict = form.form.address4PostalCode = form.form.residence4Street = form.form.address4HouseNumber = form.form.address4OrientationNumber = "";
				}
				if (suffix.equals("5")) {
					form.form.distance5 = form.form.advance = form.form.residence5Id = form.form.residence5StreetId = form.form.address5CadastralDistrictId = form.form.address5MunicipalityId = 0;
					form.form.residence5X = form.form.residence5Y = null;
					form.form.address5Municipality = form.form.address5CadastralDistrict = form.form.address5PostalCode = form.form.residence5Street = form.form.address5HouseNumber = form.form.address5OrientationNumber = "";
				}
				if (suffix.equals("6")) {
					form.form.distance6 = form.form.balance = form.form.residence6Id = form.form.residence6StreetId = form.form.address6CadastralDistrictId = form.form.address6MunicipalityId = 0;
					form.form.residence6X = form.form.residence6Y = null;
					form.form.address6Municipality = form.form.address6CadastralDistrict = form.form.address6PostalCode = form.form.residence6Street = form.form.address6HouseNumber = form.form.address6OrientationNumber = "";
				}
				if (suffix.equals("7")) {
					form.form.distance7 = form.form.baseDistance7 = form.form.residence7Id = form.form.residence7StreetId = form.form.address7CadastralDistrictId = form.form.address7MunicipalityId = 0;
					form.form.residence7X = form.form.residence7Y = null;
					form.form.address7Municipality = form.form.address7CadastralDistrict = form.form.address7PostalCode = form.form.residence7Street = form.form.address7HouseNumber = form.form.address7OrientationNumber = "";
				}
				node = ReportDocument.findByName(form.form.itemTree, "POBYTEM"+suffix);
				if (node != null)
					node.getItem("text").stringValue = "";
				// This field is reset according to its class: a check box gets value 0, any other
				// control gets the text "ne".
				node = ReportDocument.findByName(form.form.itemTree, "CIZINEC"+suffix);
				if (node != null)
					if (node.getItem("class").stringValue.equalsIgnoreCase("Check box"))
						node.getItem("value").intValue = 0;
					else
						node.getItem("text").stringValue = "ne";
			}
			// Empty text, whether typed or left by a failed lookup, resets the form's date and
			// time to 0.
			if (text.length() == 0)
				form.form.setDateTime(0);
			form.form.controller.createSheetImage();
			form.form.controller.redraw();
		} finally {
			// The form is marked dirty even when an exception escapes, and the flag is released
			// before the transport-code reload so later events are handled again.
			form.dirty = true;
			form.form.controller.dirty = true;
			busy[0] = false;
			// Here node is the field, not the local used above; codes are reloaded from its text
			// and the code chosen by distance is reapplied.
			if (form.form.transportType != 3 && node != null) {
				form.form.loadTransportCodes(TypedValue.getText(node.getItem("text")));
				form.form.applyTransportCodeByKm();
			}
			AppContext.log("<-- cRC.modifyText()");
		}
	}
}
