/*
 * Builds a query for address records with TYP = 3 and hands it to AddressLookup. On a nonzero
 * return, the picked values are copied into the shared AddressDialog fields. When the picked ID is
 * zero, a second stage queries ADRESA for AID, PSC and COBCE_ID from the known address parts.
 * Whether that stage succeeds or not, the address text and tooltip are then refreshed from the
 * dialog fields.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;

/**
 * Opens the address picker and copies the chosen address into the dialog, looking up the address
 * database ID when the picker returns none.
 */
final class AddressSelectListener implements org.eclipse.swt.events.SelectionListener {

	private AddressDialog dialog;

	AddressSelectListener(AddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		String query;
		AddressLookup select_dialog;
		int response;

		StringBuilder builder;
		
		//---------------------------------------------------------------------
		
		if (cz.jalrofen.formeditor.Database.isServerBacked()) {		//	selection flag is stored in the address table itself
			builder = new StringBuilder("SELECT ").append(cz.jalrofen.formeditor.Database.addressTable());
			
			builder.append(".*, VYBRANE AS VYBRANE_USER FROM ").append(cz.jalrofen.formeditor.Database.addressTable());
			builder.append(" WHERE (TYP = 3) ORDER BY ICP DESC, JMENO;");
			
			query = builder.toString();
			
		} else {
			
			// Without a server, the per-user selection lives in a separate table; the LEFT JOIN
			// keeps every TYP 3 address and leaves VYBRANE_USER null for those absent from
			// VYBRANA_ADRESA_USER.
			builder = new StringBuilder("SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER FROM ").append(cz.jalrofen.formeditor.Database.addressTable()); 
					
			builder.append(" LEFT JOIN VYBRANA_ADRESA_USER ON ADRESA.ID = VYBRANA_ADRESA_USER.ID WHERE (TYP = 3) ORDER BY ICZ DESC, JMENO;");
			
			query = builder.toString();
		}
		
		//---------------------------------------------------------------------
		
		select_dialog = new AddressLookup(this.dialog.dialogShell, query);
		response = select_dialog.open();
		
		// A zero response leaves the dialog completely unchanged.
		if (response != 0) {
			
			// iczText is filled only while it is empty, so a value the user typed is kept;
			// specialtyList takes the picked name whenever there is one.
			if ((select_dialog.selectedAddressIco != null) && (this.dialog.iczText.getText().isEmpty())) this.dialog.iczText.setText(select_dialog.selectedAddressIco);
			if (select_dialog.selectedName != null) this.dialog.specialtyList.setText(select_dialog.selectedName);
			
			// The picker's fields dialogWidth through coordY are copied as they stand; the
			// fallback lookup below reads these dialog values.
			this.dialog.addressDbId = select_dialog.dialogWidth;
			this.dialog.streetId = select_dialog.dialogHeight;
			
			this.dialog.municipalityPartId = select_dialog.margin;
			this.dialog.municipalityId = select_dialog.spacing;
			
			this.dialog.municipality = select_dialog.searchKey;
			this.dialog.municipalityPart = select_dialog.icoFilter;
			this.dialog.postalCode = select_dialog.cityFilter;
			this.dialog.street = select_dialog.streetFilter;
			this.dialog.houseNumber = select_dialog.nameFilter;
			this.dialog.orientationNumber = select_dialog.phoneFilter;
			
			this.dialog.longitude = select_dialog.coordX;
			this.dialog.latitude = select_dialog.coordY;
			
			// An address ID of zero means the picked record holds no resolved address, so the ID
			// and postal code are looked up from the address parts.
			if (this.dialog.addressDbId == 0) {
				
				ResultSet result = null;
				
				try {
					
					// Shading is switched on before waiting for the connection and switched off in
					// the finally block, whichever branch or exception ends the lookup.
					AppSupport.enableShading();
					AppContext.log("--> dlg_EditAddress.setAddressId()");
					
					AppContext.systemDb.awaitConnection();
					
					AppContext.log("    dlg_EditAddress.setAddressId(), 1");
					
					try {
						
						// The key column depends on what is known: a street selects by ULICEGJ_ID,
						// a municipality part without a street by COBCE_ID, and neither by joining
						// COBCE on OBEC_ID. For example, an empty street and part with
						// municipalityId 5, house "12" and orientation "3" query ADRESA joined
						// with COBCE for OBEC_ID = 5, CPOPISNE = 12 and CORIENTACNI = 3. A null
						// street or part throws here and again in the retry, so the outer catch
						// resets the ID to zero.
						if (this.dialog.street.length() == 0) {
							
							if (this.dialog.municipalityPart.length() == 0) {
								
								builder = new StringBuilder();
								
								builder.append("SELECT ADRESA.ID AS AID, ADRESA.PSC, ADRESA.COBCE_ID FROM ADRESA, COBCE");
								builder.append(" WHERE (COBCE.ID = ADRESA.COBCE_ID) AND (COBCE.OBEC_ID = ").append(this.dialog.municipalityId).append(")");
								builder.append(" AND (ADRESA.CPOPISNE = ").append(numericValue(this.dialog.houseNumber)).append(")");
								builder.append(" AND (ADRESA.CORIENTACNI = ").append(numericValue(this.dialog.orientationNumber)).append(");");
								
								query = builder.toString();
								result = AppContext.systemDb.executeQuery2(query);
							} else {
								
								builder = new StringBuilder();
								
								builder.append("SELECT ADRESA.ID AS AID, ADRESA.PSC, ADRESA.COBCE_ID FROM ADRESA WHERE (COBCE_ID = ").append(this.dialog.municipalityPartId).append(")");
								builder.append(" AND (CPOPISNE = ").append(numericValue(this.dialog.houseNumber)).append(")");
								builder.append(" AND (ADRESA.CORIENTACNI = ").append(numericValue(this.dialog.orientationNumber)).append(");");
								
								query = builder.toString();
								result = AppContext.systemDb.executeQuery2(query);
							}
						} else {
							
							builder = new StringBuilder();
									
							builder.append("SELECT ADRESA.ID AS AID, ADRESA.PSC, ADRESA.COBCE_ID FROM ADRESA WHERE (ULICEGJ_ID = ").append(this.dialog.streetId).append(")");
							builder.append(" AND (CPOPISNE = ").append(numericValue(this.dialog.houseNumber)).append(")");
							builder.append(" AND (ADRESA.CORIENTACNI = ").append(numericValue(this.dialog.orientationNumber)).append(");");
							
							query = builder.toString();
							result = AppContext.systemDb.executeQuery2(query);
						}
						
						// If no row matches, an exception is thrown here and lands in the
						// fallback, as does an unparseable house or orientation number.
						if (!result.next()) throw new java.sql.SQLException("no matching address row");
						AppContext.log("    dlg_EditAddress.setAddressId(), 2");
						
					} catch (Exception e) {
							
							// retry without the orientation number
							try {
								// The first result set is closed before the retry reassigns
								// result, so it is not left open.
								if (result != null) result.close();
								result = null;
							} catch (Exception ex) { }
					
							AppContext.log("    dlg_EditAddress.setAddressId(), 3");
							
							if (this.dialog.street.length() == 0) {
								
								if (this.dialog.municipalityPart.length() == 0) {
									
									builder = new StringBuilder();
									
									builder.append("SELECT ADRESA.ID AS AID, ADRESA.PSC, ADRESA.COBCE_ID FROM ADRESA, COBCE");
									builder.append(" WHERE (COBCE.ID = ADRESA.COBCE_ID) AND (COBCE.OBEC_ID = ").append(this.dialog.municipalityId).append(")");
									builder.append(" AND (ADRESA.CPOPISNE = ").append(numericValue(this.dialog.houseNumber)).append(");");
									
									query = builder.toString();
									result = AppContext.systemDb.executeQuery2(query);
								} else {
									
									builder = new StringBuilder();
									
									builder.append("SELECT ADRESA.ID AS AID, ADRESA.PSC, ADRESA.COBCE_ID FROM ADRESA WHERE (COBCE_ID = ").append(this.dialog.municipalityPartId).append(")");
									builder.append(" AND (CPOPISNE = ").append(numericValue(this.dialog.houseNumber)).append(");");
									
									query = builder.toString();
									result = AppContext.systemDb.executeQuery2(query);
								}
							} else {
								
								builder = new StringBuilder();
								
								builder.append("SELECT ADRESA.ID AS AID, ADRESA.PSC, ADRESA.COBCE_ID FROM ADRESA WHERE (ULICEGJ_ID = ").append(this.dialog.streetId).append(")");
								builder.append(" AND (CPOPISNE = ").append(numericValue(this.dialog.houseNumber)).append(");");
								
								query = builder.toString();								
								result = AppContext.systemDb.executeQuery2(query);
							}
							
							// The return of next() is not checked here; if there is no row,
							// reading AID below throws and the outer catch sets the ID back to
							// zero.
							result.next();
							AppContext.log("    dlg_EditAddress.setAddressId(), 4");
					
					}
					
					// Only the first matching row is used, and its PSC replaces the postal code
					// copied from the picker.
					this.dialog.addressDbId = result.getInt("AID");
					this.dialog.postalCode = result.getString("PSC");
					
					// COBCE_ID is read in its own try, so a failure there keeps the ID and postal
					// code already set.
					try {
						this.dialog.municipalityPartId = result.getInt("COBCE_ID");
					} catch (Exception e) { }
					
				} catch (Exception e) {
					
					// A failure in either query stage leaves addressDbId at zero, while the other
					// fields keep the values copied from the picker.
					this.dialog.addressDbId = 0;
					
				} // catch
				finally {
					try {
						if (result != null) result.close();
					} catch (Exception ex) { }
					
					AppContext.log("<-- dlg_EditAddress.setAddressId(), address ID = " + this.dialog.addressDbId);
				
					AppSupport.disableShading();
				}
				
			}
			
			// The display is rebuilt after the lookup, so a PSC found in ADRESA appears in the
			// text and the resolved ID appears in the tooltip.
			this.dialog.addressText.setText(Address.formatAddress(dialog.municipality, dialog.municipalityPart, dialog.postalCode, dialog.street, dialog.houseNumber, dialog.orientationNumber, dialog.longitude, dialog.latitude));			
			this.dialog.addressText.setToolTipText(Address.formatLocation(this.dialog.addressDbId, this.dialog.longitude, this.dialog.latitude));			
			
			// nameText is overwritten only when the picker supplies selectedIco.
			if (select_dialog.selectedIco != null) this.dialog.nameText.setText(select_dialog.selectedIco);
				
		}
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
	}

	/**
	 * Parses the text as a long and prints it back, so whitespace and leading zeros are dropped: "
	 * 012 " becomes "12". Null yields the literal NULL, and non-numeric text throws
	 * NumberFormatException, which the callers' catch blocks absorb.
	 */
	private static String numericValue(String value) {
		if (value == null) return "NULL";
		return Long.toString(Long.parseLong(value.trim()));
	}

}
