/*
 * Reacts to each change of the IČP field. Empty text does nothing and shorter text warns;
 * otherwise the address table is searched for that IČP, and a TYP 3 row with a fresh ID is
 * inserted when none exists. Shading is on during this database work and is switched off in
 * finally. A freshly inserted row then goes to AddressDialog: confirming adds an Address to
 * AppContext and fills form items by transport type, while cancelling deletes the row.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Creates an address record for a typed IČP that is not stored yet and lets
 * the user complete it in the edit dialog; a cancelled dialog deletes the
 * new record again.
 */
final class SaveRecordListener implements ModifyListener {
	private FormContext form;
	private Text textField;

	SaveRecordListener(FormContext context, Text text) {
		form = context;
		textField = text;
	}

	@Override
	public final void modifyText(ModifyEvent e) {
		// id stays -1 unless the insert path assigns it. Only id >= 0 reaches the dialog stage, so
		// an existing IČP or any early return opens no dialog.
		String icz = "";
		int id = -1;

		try {
			AppSupport.enableShading();
			icz = textField.getText();
			if (icz == null) {
				return;
			}
			if (icz.length() == 0) {
				return;
			}

			// For example, a 7-character IČP shows the warning and stops, while 8 or more
			// characters go on to the lookup.
			if (icz.length() < 8) {
				MessageBox messageBox;
				(messageBox = new MessageBox(form.form.shell, 65576)).setText("Doklad #"
						+ form.form.documentNumber);
				messageBox.setMessage("IČP má méně než 8 znaků!");
				messageBox.open();
				return;
			}

			// The IČP column name passes through mapIczColumn, while the typed text is bound as a
			// parameter.
			PreparedStatement query = Database.getConnection().prepareStatement(
					"SELECT * FROM "
							+ Database.addressTable()
							+ " WHERE ("
							+ Database.mapIczColumn("ICZ")
							+ " = ?);");
			query.setString(1, icz);
			ResultSet set = query.executeQuery();
			// missing is true only when the query returns no row; an IČP already stored skips the
			// insert.
			boolean missing = !set.next();
			set.close();
			query.close();
			if (missing) {
				// id is set before the insert; a failure resets it to -1 so no dialog opens.
				id = Database.nextAddressId();
				PreparedStatement insert = Database.getConnection().prepareStatement(
						"INSERT INTO "
								+ Database.addressTable()
								+ " (ID, TYP, "
								+ Database.mapIczColumn("ICZ")
								+ ") VALUES ("
								+ id
								+ ", 3, ?);");
				insert.setString(1, icz);
				insert.executeUpdate();
				insert.close();
			}
		} catch (Exception ignored) {
			// a failed lookup or insert offers no record for editing
			id = -1;
		} finally {
			AppSupport.disableShading();
		}

		if (id >= 0) {
			try {
				AddressDialog dialog;
				if ((dialog = new AddressDialog(
						form.form.shell, id))
						.showDialog(false, " Nové IČP") != 0) {
					// The new Address goes in at addressIndex, which then advances; when
					// Address.sequence is 0 the index jumps to the list size. Example: with ten
					// addresses and index 4, the entry goes to position 4 and the index becomes 5,
					// or 11 with sequence 0, and that number becomes the table's item count.
					AppContext.addresses.add(
							AppContext.addressIndex,
							new Address(
									id,
									3,
									icz,
									dialog.searchText,
									dialog.filterText,
									dialog.sortKey,
									dialog.note,
									dialog.comment,
									dialog.code,
									dialog.mode,
									dialog.defaultX,
									dialog.defaultY,
									dialog.state));
					AppContext.addressIndex++;
					if (Address.sequence == 0) {
						AppContext.addressIndex = AppContext.addresses
								.size();
					}

					AppContext.addressTable
							.setItemCount(AppContext.addressIndex);
					// Transport type 1 copies the dialog's comment into the ODBORNOST item's text.
					if (form.form.transportType == 1) {
						ReportDocument.findByName(form.form.itemTree, "ODBORNOST")
								.getItem("text").stringValue = dialog.comment;
					}

					if (form.form.transportType == 2) {
						Statement statement;
						ResultSet set;
						// For transport type 2 the stored row is read back by ID to fill the
						// origin fields and the ODKUD text. With no row these stay as they were,
						// and the handler still recalculates, refocuses and returns.
						if ((set = (statement = Database
								.getConnection()
								.createStatement())
								.executeQuery("SELECT * FROM "
										+ Database.addressTable()
										+ " WHERE (ID"
										+ " = "
										+ id
										+ ")")).next()) {
							form.form.originId = set
									.getInt(Database.mapIczColumn("ADRESA_ID"));
							form.form.originStreetId = set
									.getInt(Database.mapIczColumn("ADRESA_ULICE_ID"));
							form.form.homeType = set
									.getInt(Database.mapIczColumn("ADRESA_COBCE_ID"));
							form.form.homeFlag = set
									.getInt(Database.mapIczColumn("ADRESA_OBEC_ID"));
							ReportDocument.findByName(form.form.itemTree, "ODKUD")
									.getItem("text").stringValue = set.getString(Database.mapIczColumn("ADRESA"));
							form.form.originCity = set
									.getString(Database.mapIczColumn("ADRESA_OBEC"));
							form.form.originCityPart = set
									.getString(Database.mapIczColumn("ADRESA_COBCE"));
							form.form.originPostalCode = set
									.getString(Database.mapIczColumn("ADRESA_PSC"));
							form.form.originStreet = set
									.getString(Database.mapIczColumn("ADRESA_ULICE"));
							form.form.originHouseNo = set
									.getString(Database.mapIczColumn("ADRESA_POPISNE"));
							form.form.originOrientNo = set
									.getString(Database.mapIczColumn("ADRESA_ORIENTACNI"));
						}

						set.close();
						statement.close();
						form.form.setDateTime(0);
						textField.setFocus();
						return;
					}
				} else {
					// A zero from showDialog removes the row inserted above.
					Statement statement;
					(statement = Database
							.getConnection()
							.createStatement())
							.executeUpdate("DELETE FROM "
									+ Database.addressTable()
									+ " WHERE (ID"
									+ " = "
									+ id
									+ ");");
					statement.close();
				}

				return;
			} catch (Exception ignored) {
				// Any exception in the dialog stage ends the handler silently.
				return;
			}
		}
	}
}
