/*
 * Handles the address dialog's save button. It validates the ICP text: it must be blank or at
 * least 8 characters and, for type index 2, not used by another address. It then copies the
 * widgets' values into the dialog's fields and rewrites the address row with ID addressId through
 * an updatable result set. Without a server-backed database, the per-user selection goes to
 * VYBRANA_ADRESA instead of the VYBRANE column. On success result becomes 1 and the shell closes;
 * an exception shows its message and keeps the dialog open.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.geo.UtmConverter;
import cz.jalrofen.lib.geo.UtmCoordinate;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.formeditor.Database;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * adress dialog SAVE listener
 */
final class AddressDialogSaveListener implements org.eclipse.swt.events.SelectionListener {

	private AddressDialog editor = null;

//----------------------------------------------------------------------------
	
	/**
	 * Constructor
	 * @param editor	the address dialog
	 */
	AddressDialogSaveListener(AddressDialog editor) {
		this.editor = editor;
	}

//----------------------------------------------------------------------------

  /**
   * Default selection is not handled.
   * @param e event object encapsulating event information
   */
  @Override
  public void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {		
  }
    
 /**
  * Validates the entered values and stores the address.
  * @param e event object encapsulating event information
  */
  @Override
  public void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {		
  		
   try {
  		
    // Shading is switched off in the outer finally, so every exit, including the validation
    // returns below, ends it.
    AppSupport.enableShading();

  	String icz = "";
  	if ((icz = this.editor.iczText.getText()) == null)
  		icz = "";

  	// The ICP is optional: "" passes, while "1234" (4 characters) is rejected and the dialog stays
  	// open.
  	if (icz.length() > 0 && icz.length() < 8) {
		  org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(this.editor.dialogShell, 65576);
		  mb.setText(AppInfo.getAppName());
		  mb.setMessage("P\u0159i ukl\u00e1d\u00e1n\u00ed dat do\u0161lo k chyb\u011b:\n\nI\u010cP m\u00e1 m\u00e9n\u011b ne\u017e 8 znak\u016f!");
		  mb.open();
		  return;
  	}
  	
  	// The duplicate check applies only to type index 2, stored as TYP 3 because the index is saved
  	// plus one. Excluding the edited row's own ID lets an unchanged ICP be saved again.
  	if (icz.length() > 0 && this.editor.typeCombo.getSelectionIndex() == 2) {
      String query = 
  			  "SELECT * FROM " + Database.addressTable() + 
  			  " WHERE (ID <> " + this.editor.addressId + ") AND (" + Database.mapIczColumn("ICZ") + " = ?);";
      PreparedStatement stmt = Database.getConnection().prepareStatement(query);
      stmt.setString(1, icz);
      ResultSet rs = stmt.executeQuery();
 	    if (rs.next()) {
 	    	org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(this.editor.dialogShell, 65576);
   		  mb.setText(AppInfo.getAppName());
   		  mb.setMessage("P\u0159i ukl\u00e1d\u00e1n\u00ed dat do\u0161lo k chyb\u011b:\n\nI\u010cP '" + icz + "' ji\u017e v datab\u00e1zi existuje!");
   		  mb.open();
   		  return;
 	    }
  	}

  	// transfer entered values
  	this.editor.searchText = this.editor.nameText.getText();
  	this.editor.addressText.getText();
  	try {
    	this.editor.comment = this.editor.specialtyList.getText();
    	// The cut happens before the trim, e.g. " AB " becomes " AB" and then "AB".
    	if (this.editor.comment.length() > 3) // set max. 3 chars !
    	  this.editor.comment = this.editor.comment.substring(0, 3);
    	this.editor.comment = this.editor.comment.trim();
  	}
  	catch (Exception e3) {
  		// A failure reading the specialty leaves it empty instead of aborting the save.
  		this.editor.comment = "";
  	}
  	try {
    	this.editor.code = this.editor.phoneText.getText().trim();
  	}
  	catch (Exception e3) {
  		this.editor.code = "";
  	}
  	// Derived fields: the sort key joins street and house number and is trimmed, e.g. "Hlavní" +
  	// "12" gives "Hlavní 12", and an empty street gives just "12".
  	this.editor.filterText = this.editor.municipality;
  	this.editor.sortKey = (this.editor.street + " " + this.editor.houseNumber).trim();
  	this.editor.note = this.editor.postalCode;	
  	this.editor.mode = this.editor.addressDbId;
  	this.editor.defaultX = this.editor.longitude;
  	this.editor.defaultY = this.editor.latitude;
  	// 1 when ticked, 0 otherwise; written to VYBRANE or to VYBRANA_ADRESA below, depending on the
  	// database.
  	this.editor.state = this.editor.selectedCheckBox.getSelection() ? 1 : 0;

  	// store address
  	try {
  	  AppSupport.enableShading();
  	  // Scrollable and updatable, so the fetched row can be changed in place with the update calls
  	  // and updateRow.
  	  Statement stmt = Database.getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
  	    ResultSet.CONCUR_UPDATABLE);
  	  ResultSet rs = stmt.executeQuery(
  	    "SELECT * FROM " + Database.addressTable() + " WHERE (ID = " + this.editor.addressId + ");");
  	  // Moves onto the row with addressId; the updates below assume that row exists.
  	  rs.next();
  	  try {
  	    // The combo index is 0-based and TYP 1-based. A failure on this one column is ignored, and
  	    // the remaining columns are still written.
  	    rs.updateInt(Database.mapIczColumn("TYP"), this.editor.typeCombo.getSelectionIndex() + 1);
  	  }
  	  catch (Exception e5) {}
  	  rs.updateString(Database.mapIczColumn("JMENO"), this.editor.searchText);
  	  rs.updateInt(Database.mapIczColumn("ADRESA_ID"), this.editor.addressDbId);
  	  rs.updateInt(Database.mapIczColumn("ADRESA_ULICE_ID"), this.editor.streetId);
  	  rs.updateInt(Database.mapIczColumn("ADRESA_COBCE_ID"), this.editor.municipalityPartId);
  	  rs.updateInt(Database.mapIczColumn("ADRESA_OBEC_ID"), this.editor.municipalityId);
  	  // Municipality and municipality-part names are cut to 40 characters before storing.
  	  rs.updateString(Database.mapIczColumn("ADRESA_OBEC"), StringUtils.truncate(this.editor.municipality, 40));
  	  rs.updateString(Database.mapIczColumn("ADRESA_COBCE"), StringUtils.truncate(this.editor.municipalityPart, 40));
  	  rs.updateString(Database.mapIczColumn("ADRESA_PSC"), this.editor.postalCode);
  	  rs.updateString(Database.mapIczColumn("ADRESA_ULICE"), this.editor.street);
  	  rs.updateString(Database.mapIczColumn("ADRESA_POPISNE"), this.editor.houseNumber);
  	  rs.updateString(Database.mapIczColumn("ADRESA_ORIENTACNI"), this.editor.orientationNumber);
  	  UtmCoordinate utm;
  	  // With both coordinates known, they are stored and UTM is computed from them. Otherwise X
  	  // and Y become NULL and UTM is looked up from the address register entry addressDbId.
  	  if (this.editor.longitude != null && this.editor.latitude != null) {
  	    rs.updateDouble(Database.mapIczColumn("ADRESA_X"), this.editor.longitude.doubleValue());
  	    rs.updateDouble(Database.mapIczColumn("ADRESA_Y"), this.editor.latitude.doubleValue());
  	    utm = UtmConverter.toUtm(this.editor.longitude, this.editor.latitude);
  	  }
  	  else {
  	    rs.updateNull(Database.mapIczColumn("ADRESA_X"));
  	    rs.updateNull(Database.mapIczColumn("ADRESA_Y"));
  	    utm = AddressDialog.findCoordinates(this.editor.addressDbId);
  	  }
  	  rs.updateInt(Database.mapIczColumn("ADRESA_UTMX"), utm.easting);
  	  rs.updateInt(Database.mapIczColumn("ADRESA_UTMY"), utm.northing);
  	  rs.updateString(Database.mapIczColumn("ADRESA"), this.editor.addressText.getText());
  	  rs.updateString(Database.mapIczColumn("ICZ"), this.editor.iczText.getText());
  	  rs.updateString(Database.mapIczColumn("PHONE"), this.editor.code);
  	  rs.updateString(Database.mapIczColumn("ODBORNOST"), this.editor.comment);
  	  rs.updateString(Database.mapIczColumn("NS"), this.editor.costCenterList.getText());
  	  // Server-backed data keeps the selection flag in the address row itself.
  	  if (Database.isServerBacked())
  	    rs.updateInt(Database.mapIczColumn("VYBRANE"), this.editor.state);
  	  rs.updateRow();
  	  rs.close();
  	  stmt.close();

  	  // selection is kept per user in a separate table
  	  if (!Database.isServerBacked()) {
  	    try {
  	      PreparedStatement selStmt;
  	      // A ticked box inserts the pair (address ID, upper-cased user name); an unticked one
  	      // deletes that pair. Errors in this step are ignored, so the address save above still
  	      // counts.
  	      if (this.editor.state != 0)
  	        selStmt = AppContext.connection.prepareStatement("INSERT INTO VYBRANA_ADRESA (ID, USERNAME) VALUES ("
  	          + this.editor.addressId + ", ?)");
  	      else
  	        selStmt = AppContext.connection.prepareStatement("DELETE FROM VYBRANA_ADRESA WHERE ((ID = "
  	          + this.editor.addressId + ") AND (USERNAME = ?));");
  	      selStmt.setString(1, AppContext.userName.toUpperCase());
  	      selStmt.executeUpdate();
  	      selStmt.close();
  	    }
  	    catch (Exception e5) {}
  	  }
  	}
  	finally {
  	  // Ends shading for the store step; the outer finally turns it off once more.
  	  AppSupport.disableShading();
  	}
  	}
  	
    catch(Exception e4) {
      // Reached on any exception, from the ICP query as well as the row update. The message is
      // shown, result is left unchanged and the dialog stays open.
      org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(this.editor.dialogShell, 65569);
		  mb.setText(AppInfo.getAppName());
		  mb.setMessage("Do\u0161lo k chyb\u011b p\u0159i ukl\u00e1d\u00e1n\u00ed adresy:\n\n" + e4.getMessage());
		  mb.open();
      return;     
      }
    finally {
      AppSupport.disableShading();
    }    

  	// Reached only when nothing threw; result 1 tells the opener that the address was saved.
  	this.editor.result = 1;
  	this.editor.dialogShell.close();
  }

}

/* EOF */
