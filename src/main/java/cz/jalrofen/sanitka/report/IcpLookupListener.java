/*
 * Handles the menu choice that fills the nearest-facility address from an ICP. It selects type-3
 * rows of the address table whose ICZ column equals the ICP and copies the first row's ids, names
 * and coordinates into the form's extra/last fields. It then shows the formatted address in the
 * parent's text panel and recalculates the transport and the date. When no row matches, a warning
 * is shown instead; exceptions end as a log line. The form context, mode and panel all come from
 * the parent IcpPopupListener.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.Database;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class IcpLookupListener implements SelectionListener {
	private String icp;
	private IcpPopupListener parent;
	/**
	 * The ICP is fixed when the menu is built, so a later edit of the field does not change a
	 * lookup already offered.
	 */
	IcpLookupListener(IcpPopupListener n, String s) {
		this.parent = n;
		this.icp = s;
	}
	@Override
	public final void widgetSelected(SelectionEvent event) {
		try {
			AppContext.log("    dlg_EditTransport.editor(NEJBLIZSISZZ), adrmenu.domyzz.selected ->");
			Connection con = Database.getConnection();
			ResultSet rs;
			// Table and ICZ column names come from Database helpers; the ICP itself is bound as a
			// parameter, not joined into the SQL text.
			String query = "SELECT * FROM " + Database.addressTable() +
				" WHERE ((TYP = 3) AND (" + Database.mapIczColumn("ICZ") + " = ?))";
			PreparedStatement stmt = con.prepareStatement(query);
			stmt.setString(1, icp);
			rs = stmt.executeQuery();
			// Only the first matching row is used; further rows with the same ICP are ignored.
			if (rs.next() == true) {
				AppContext.log("    dlg_EditTransport.editor(NEJBLIZSISZZ), adrmenu.domyzz.selected: process zz");
				try {
					// For mode 0 or 1 the NEJBLIZSISZZ_HRADIZP item's value is set to 1; the empty
					// catch lets a form without that item go on with the address copy.
					if (parent.mode < 2)
						ReportDocument.findByName(parent.owner.form.itemTree, "NEJBLIZSISZZ_HRADIZP").getItem("value").intValue = 1;
				} catch (Exception err) {}
				// Each column name passes through Database.mapIczColumn, the same mapping used in
				// the WHERE clause.
				parent.owner.form.extraStopId = rs.getInt(Database.mapIczColumn("ADRESA_ID"));
				parent.owner.form.extraZone = rs.getInt(Database.mapIczColumn("ADRESA_ULICE_ID"));
				parent.owner.form.extraType = rs.getInt(Database.mapIczColumn("ADRESA_COBCE_ID"));
				parent.owner.form.extraFlag = rs.getInt(Database.mapIczColumn("ADRESA_OBEC_ID"));
				parent.owner.form.lastCity = rs.getString(Database.mapIczColumn("ADRESA_OBEC"));
				parent.owner.form.lastStreet = rs.getString(Database.mapIczColumn("ADRESA_COBCE"));
				parent.owner.form.lastNumber = rs.getString(Database.mapIczColumn("ADRESA_PSC"));
				parent.owner.form.lastPostcode = rs.getString(Database.mapIczColumn("ADRESA_ULICE"));
				parent.owner.form.lastCountry = rs.getString(Database.mapIczColumn("ADRESA_POPISNE"));
				parent.owner.form.lastNote = rs.getString(Database.mapIczColumn("ADRESA_ORIENTACNI"));
				// Coordinates are tested with getString first because JDBC getDouble returns 0 for
				// SQL NULL; a NULL column therefore stays null instead of becoming 0.0.
				parent.owner.form.lastLatitude = rs.getString(Database.mapIczColumn("ADRESA_X")) != null ? Double.valueOf(rs.getDouble(Database.mapIczColumn("ADRESA_X"))) : null;
				parent.owner.form.lastLongitude = rs.getString(Database.mapIczColumn("ADRESA_Y")) != null ? Double.valueOf(rs.getDouble(Database.mapIczColumn("ADRESA_Y"))) : null;
				// The panel text shows the full formatted address, while the tooltip shows only
				// the id and the coordinates.
				parent.panel.setText(AddressHelper.formatLocation(
					parent.owner.form.extraStopId,
					parent.owner.form.lastCity, parent.owner.form.lastStreet,
					parent.owner.form.lastNumber, parent.owner.form.lastPostcode,
					parent.owner.form.lastCountry, parent.owner.form.lastNote,
					parent.owner.form.lastLatitude, parent.owner.form.lastLongitude
				));
				parent.panel.setToolTipText(Address.formatLocation(
					parent.owner.form.extraStopId,
					parent.owner.form.lastLatitude, parent.owner.form.lastLongitude
				));
				// errorCode is read only after these two calls, and counter is reset to 1 each
				// time an address is taken.
				parent.owner.form.updatePausalTransport();
				parent.owner.form.setDateTime(0);
				parent.owner.form.counter = 1;
				// With errorCode 111 and a data source entry above index 0 selected, the user is
				// asked to enter the distance by hand and the selection is reset to index 0.
				if (parent.owner.form.errorCode == 111) {
					if (parent.owner.form.dataSource.getSelectionIndex() > 0) {
						AppContext.log("    dlg_EditTransport.editor(NEJBLIZSISZZ), adrmenu.domyzz.selected: distance not found");
						MessageBox errmsg = new MessageBox(parent.owner.form.shell, SWT.OK | SWT.ICON_WARNING | SWT.APPLICATION_MODAL);
								// vystrazne okno
						errmsg.setText("Doklad #" + parent.owner.form.documentNumber);
						errmsg.setMessage("Vzdálenost se nepodařilo najít automaticky.\nZadejte ji RUČNĚ!");
						errmsg.open();

						parent.owner.form.dataSource.select(0);
					}
				}
			} else {
				// No row for the ICP: no form field is changed, and the warning asks for the
				// facility to be added to the ZZ list.
				AppContext.log("    dlg_EditTransport.editor(NEJBLIZSISZZ), adrmenu.domyzz.selected: ICP not found");
				MessageBox errmsg = new MessageBox(parent.owner.form.shell, SWT.OK | SWT.ICON_WARNING | SWT.APPLICATION_MODAL);
						// vystrazne okno
				errmsg.setText("Doklad #" + parent.owner.form.documentNumber);
				errmsg.setMessage("IČP '" + icp + "' se nepodařilo najít.\nZadejte ho do seznamu ZZ!");
				errmsg.open();
			}
			rs.close();
			stmt.close();

			// The editor's sheet is refreshed whether or not a row was found.
			Database editor = parent.owner.form.controller.editor;
			editor.getContext().refreshSheet();

			AppContext.log("    dlg_EditTransport.editor(NEJBLIZSISZZ), adrmenu.domyzz.selected <-");

		} catch (Exception err) {
			AppContext.log("    dlg_EditTransport.editor(NEJBLIZSISZZ), adrmenu.domyzz.selected ERROR: " + err.getMessage());
		}
	}
	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {}
}
