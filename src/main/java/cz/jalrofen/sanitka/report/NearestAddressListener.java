/*
 * Lets the user pick the nearest facility from a list of type-3 addresses and stores the pick the
 * same way as the other address listeners. The ids, names and coordinates go into the form's
 * fields, the text panel shows the formatted address, and the transport and the date are
 * recalculated. A cancelled pick only returns focus to the editor.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.Database;
import cz.jalrofen.sanitka.Address;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

final class NearestAddressListener implements Listener {
	private FormContext owner;
	private int mode;
	private Text panel;
	NearestAddressListener(FormContext owner, int mode, Text panel) {
		this.owner = owner;
		this.mode = mode;
		this.panel = panel;
	}
	@Override
	public final void handleEvent(Event event) {
		String query;
		// Server-backed storage reads the VYBRANE column as VYBRANE_USER. Otherwise a left join
		// with VYBRANA_ADRESA_USER supplies it, giving null for rows without a match. Both queries
		// sort by ICZ descending, then by JMENO.
		if (Database.isServerBacked())
			query = "SELECT " + Database.addressTable() + ".*, " +
					"VYBRANE AS VYBRANE_USER " +
					"FROM " + Database.addressTable() + " " +
					"WHERE (TYP = 3) ORDER BY " + Database.mapIczColumn("ICZ") + " DESC, JMENO;";
		else
			query =	"SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER " +
					"FROM " + Database.addressTable() + " " +
					"LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = VYBRANA_ADRESA_USER.ID " +
					"WHERE (TYP = 3) ORDER BY ICZ DESC, JMENO;";
		AddressLookup adrmenu = new AddressLookup(
			owner.form.shell,
			query
		);
		// A zero result from open leaves the form untouched.
		if (adrmenu.open() != 0) {
			try {
				if (mode < 2)
					ReportDocument.findByName(owner.form.itemTree, "NEJBLIZSISZZ_HRADIZP").getItem("value").intValue = 1;
			} catch (Exception err) {}
			// The twelve lookup fields fill the form's address fields in the same order the dialog
			// listener uses.
			owner.form.extraStopId = adrmenu.dialogWidth;
			owner.form.extraZone = adrmenu.dialogHeight;
			owner.form.extraType = adrmenu.margin;
			owner.form.extraFlag = adrmenu.spacing;
			owner.form.lastCity = adrmenu.searchKey;
			owner.form.lastStreet = adrmenu.icoFilter;
			owner.form.lastNumber = adrmenu.cityFilter;
			owner.form.lastPostcode = adrmenu.streetFilter;
			owner.form.lastCountry = adrmenu.nameFilter;
			owner.form.lastNote = adrmenu.phoneFilter;
			owner.form.lastLatitude = adrmenu.coordX;
			owner.form.lastLongitude = adrmenu.coordY;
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
			// The panel must be updated before the transport is recalculated. errorCode is read
			// only after setDateTime has set it.
			owner.form.updatePausalTransport();
			owner.form.setDateTime(0);
			owner.form.counter = 1;
			// With errorCode 111 and an entry above index 0 selected, a warning asks for the
			// distance to be entered by hand and the data source is reset to index 0.
			if (owner.form.errorCode == 111) {
				if (owner.form.dataSource.getSelectionIndex() > 0) {
					MessageBox errmsg = new MessageBox(owner.form.shell, SWT.OK | SWT.ICON_WARNING | SWT.APPLICATION_MODAL);
							// vystrazne okno
					errmsg.setText("Doklad #" + owner.form.documentNumber);
					errmsg.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
					errmsg.open();

					owner.form.dataSource.select(0);
				}
			}
		}
		// Reached on both paths, so focus returns to the form editor even after a cancelled pick.
		Database editor = owner.form.controller.editor;
		editor.widget.setFocus();
	}
}
