/*
 * Opens an address dialog seeded with the form's current nearest-facility address. On confirmation
 * it copies the chosen ids, names and coordinates back into the form, shows them in the text panel
 * and recalculates the transport and the date. When errorCode is 111 afterwards, a warning that
 * the distance was not found precedes resetting the data source to its first entry. Focus returns
 * to the editor widget whether or not the dialog was confirmed.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.ui.AddressDialog;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.MessageBox;

final class KilometrovnikDistanceListener implements SelectionListener {
	private Text panel;
	private int mode;
	private FormContext owner;
	KilometrovnikDistanceListener(FormContext owner, int mode, Text panel) {
		this.owner = owner;
		this.mode = mode;
		this.panel = panel;
	}
	@Override
	public final void widgetSelected(SelectionEvent event) {
		// The dialog receives the municipality lists, the address database and all twelve current
		// address values, so it opens on the address already stored in the form.
		AddressDialog arsmenu = new AddressDialog(
			owner.form.shell,
			AppContext.getMunicipalityIds(), AppContext.getMunicipalityNames(), AppContext.getAddressDatabase(),
			owner.form.extraStopId, owner.form.extraZone, owner.form.extraType, owner.form.extraFlag,
			owner.form.lastCity, owner.form.lastStreet, owner.form.lastNumber, owner.form.lastPostcode,
			owner.form.lastCountry, owner.form.lastNote,
			owner.form.lastLatitude, owner.form.lastLongitude
		);
		// A zero result from open leaves every form field unchanged; only focus is restored below.
		if (arsmenu.open(" Adresa nejbližšího SZZ", null) != 0) {
			try {
				// Mode 0 or 1 sets NEJBLIZSISZZ_HRADIZP to 1; a missing item is ignored by the
				// empty catch.
				if (mode < 2)
					ReportDocument.findByName(owner.form.itemTree, "NEJBLIZSISZZ_HRADIZP").getItem("value").intValue = 1;
			} catch (Exception err) {}
			// These twelve form fields are the same ones the ICP lookup and the list lookup fill,
			// so the last chosen source wins.
			owner.form.extraStopId = arsmenu.addressId;
			owner.form.extraZone = arsmenu.streetId;
			owner.form.extraType = arsmenu.partId;
			owner.form.extraFlag = arsmenu.municipalityId;
			owner.form.lastCity = arsmenu.municipalityName;
			owner.form.lastStreet = arsmenu.partName;
			owner.form.lastNumber = arsmenu.postalCode;
			owner.form.lastPostcode = arsmenu.streetName;
			owner.form.lastCountry = arsmenu.houseNumber;
			owner.form.lastNote = arsmenu.orientationNumber;
			owner.form.lastLatitude = arsmenu.coordinateX;
			owner.form.lastLongitude = arsmenu.coordinateY;
			panel.setText(AddressHelper.formatLocation(
				owner.form.extraStopId,
				owner.form.lastCity, owner.form.lastStreet,
				owner.form.lastNumber, owner.form.lastPostcode,
				owner.form.lastCountry, owner.form.lastNote,
				owner.form.lastLatitude, owner.form.lastLongitude
			));
			panel.setToolTipText(Address.formatLocation(
				owner.form.extraStopId,
				owner.form.lastLatitude, owner.form.lastLongitude
			));
			// errorCode is only meaningful after setDateTime has run.
			owner.form.updatePausalTransport();
			owner.form.setDateTime(0);
			owner.form.counter = 1;
			// The reset to index 0 happens only when errorCode is 111 and the selected entry's
			// index is above 0.
			if (owner.form.errorCode == 111) {
				if (owner.form.dataSource.getSelectionIndex() > 0) {
					MessageBox errmsg = new MessageBox(owner.form.shell, SWT.OK | SWT.ICON_WARNING | SWT.APPLICATION_MODAL);
							// vystrazne okno
					errmsg.setText("Doklad #" + owner.form.documentNumber);
					errmsg.setMessage("Vzdálenost se v\u00a0Kilometrovníku nepodařilo najít.\nZadejte ji RUČNĚ!");
					errmsg.open();

					owner.form.dataSource.select(0);
				}
			}
		}
		// Runs on both the confirmed and the cancelled path, giving keyboard focus back to the
		// form editor.
		Database editor = owner.form.controller.editor;
		editor.widget.setFocus();
	}
	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {}
}
