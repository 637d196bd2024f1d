/*
 * Handles a traversal in a person-code field: it shows the entered code in the form and tries to
 * load that person. If no person is found, it inserts a minimal record, lets the user complete it
 * in a PersonDialog, and then either caches and loads the new person or deletes the inserted row
 * again. FormContext supplies the shell, the item tree and loadPatient, while AppContext holds the
 * shared person list, maps and table that a new record is added to. Shading is turned on for the
 * whole operation and turned off again in the finally block.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;
import cz.jalrofen.sanitka.Sanitka;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

// Loads the person for the entered code, or creates a new person record...
final class ForeignPersonSaveListener
implements org.eclipse.swt.events.TraverseListener {

	private FormContext dialog;
	private DataControl inputField;
	/**
	 * Suffix appended to item names such as CIZINEC and passed to loadPatient, so one listener
	 * class can serve several person fields of the form.
	 */
	private String personCode;
	/**
	 * Used only when it is exactly three characters long; otherwise the record is inserted without
	 * an insurer.
	 */
	private String insurerId;
	
	// Constructor
	ForeignPersonSaveListener(FormContext l, DataControl i, String code, String id) {
		super();
		
		this.dialog = l;
		this.inputField = i;
		this.personCode = code;
		this.insurerId = id;
		return;
	}
	
	@Override
	public final void keyTraversed(org.eclipse.swt.events.TraverseEvent e) { 
		String ID, CZ;
		int type;
		Statement st = null;
		
		// Mark the form as modified
		FormWindow controller = this.dialog.form.controller;
		// The flags are set before the widget and detail checks, so every traversal event seen by
		// this listener marks the form modified, including ones that return early.
		this.dialog.dirty = true;
		controller.dirty = true;
		
        if (e.widget != this.inputField) return;
        if (e.detail != 4) return;
            
        // Get value and validate...
        ID = this.inputField.getText().trim();
        // A blank code returns before shading is turned on.
        if (ID.isEmpty()) return;

        try {
            AppSupport.enableShading();
            try {
                // View data
                ReportDocument.setStringProperty(this.dialog.form.controller.selectedControl, "text", ID);
                        
                // Attempt LOAD, if unsuccessful, then let's CREATE a new record...
                if (!this.dialog.form.loadPatient(ID, this.personCode)) {
                    
                    // Attempt insert data...
                    try {
                        // The person list filter is reset before a new record is created.
                        PersonRecord.filterValue = 0;
                            
                        // Determine the citizenship from the form
                        ItemTree item = ReportDocument.findByName(this.dialog.form.itemTree, "CIZINEC" + this.personCode);
                        // The citizenship code starts at 0 and is taken from the CIZINEC item: a
                        // check box supplies its value, and a text item maps "ano" to 1 and "ano
                        // EU" to 4; any other text keeps 0.
                        int val = 0;
                        if (item != null) {
                        	if (item.getItem("class").stringValue.equalsIgnoreCase("Check box")) {
                        		val = item.getItem("value").intValue;
                        	}
                        	else {
                        		CZ = item.getItem("text").stringValue;
                        		if (CZ.equals("ano")) val = 1;
                        		else if (CZ.equals("ano EU")) val = 4;
                        	}
                        }
                            
                        // Validate citizenship...
                        try {
                        	// Characters 5 and 6 of the code override the citizenship to 1 when
                        	// they form a number above 50; for "1234567890" the pair "56" gives
                        	// 56, so val becomes 1. A code that is too short, or not numeric at
                        	// that position, throws here and the exception is ignored, so val
                        	// keeps its value.
                        	type = Integer.parseInt(ID.substring(4, 6));
                        	if (type > 50) val = 1;
                        }
                        catch (Exception ex) { ; }
                        
                        // Validate ID code
                        Sanitka.checkRC(ID, val);
                           
                        // Perform INSERT
                        CZ = Database.isServerBacked() ? "''" : String.valueOf(val);
                        
                        // Attempt to insert "POJISTOVNA_ID", if available
                        if (!StringUtils.isEmpty2(this.insurerId) && (this.insurerId.length() == 3)) {
                            // The CIZINEC value is the literal '' on a server-backed database and
                            // the numeric code otherwise. If the insert with the insurer column
                            // fails for any reason, the same person is inserted again without it.
                            try { 
                            	insertPerson(
                            			"INSERT INTO " + Database.personTable() + 
                            			" (ID, TYP, CIZINEC, POJISTOVNA_ID) VALUES (?, 2, " + CZ + ", ?);",
                            			ID, this.insurerId);
                            }
                            catch (Exception ex) { // Second attempt withOUT "POJISTOVNA_ID"
                                insertPerson("INSERT INTO " + Database.personTable() + " (ID, TYP, CIZINEC) VALUES (?, 2, " + CZ + ");",
                                  ID, null);
                            }
                        }
                        else {
                            // Without a three-character insurer, only ID, TYP 2 and CIZINEC are
                            // written.
                            insertPerson("INSERT INTO " + Database.personTable() + " (ID, TYP, CIZINEC) VALUES (?, 2, " + CZ + ");",
                              ID, null);
                        }
                            
                        //Start Dialog
                        AppContext.log("--> dlg_EditOsoba");
                        // The dialog edits the row just inserted, and its result decides whether
                        // that row is kept.
                        PersonDialog dlg = new PersonDialog(this.dialog.form.shell, ID, false, false);
                        if (dlg.open() != 0) {
                            AppContext.log("    dlg_EditOsoba, OK [1]");
                                        
                            // Append
                            PersonRecord person = new PersonRecord(ID, 2, "", "", 0, 0, "", "", "", "", "");
                                        
                            // The row is read back so that the cached record matches what the
                            // dialog saved. Any failure here, including a missing row, is
                            // swallowed and leaves the remaining fields at their constructor
                            // defaults.
                            try {
                                ResultSet res = null;
                                PreparedStatement ps = Database.getConnection().prepareStatement("SELECT * FROM " + Database.personTable() + " WHERE (ID = ?);");
                                st = ps;
                                ps.setString(1, person.id);
                                res = ps.executeQuery();
                                            
                                res.next();
                                person.id = res.getString("ID");
                                person.type = res.getInt("TYP");
                                person.surname = res.getString("PRIJMENI");
                                person.firstName = res.getString("JMENO");
                                person.insurerId = res.getInt("POJISTOVNA_ID");
                                person.foreigner = Database.parseCode(res.getString("CIZINEC"));

                                // Lookup
                                person.postalCode = res.getString(Database.mapResidenceColumn("POBYTEM_PSC"));
                                person.town = res.getString(Database.mapResidenceColumn("POBYTEM_OBEC"));
                                // Street and house number are joined with a space and then
                                // trimmed, so an empty part leaves no stray space at either end.
                                person.street = res.getString(Database.mapResidenceColumn("POBYTEM_ULICE")) + " " + res.getString(Database.mapResidenceColumn("POBYTEM_POPISNE"));
                                person.street = person.street.trim();
                                person.region = (person.type == 3) ? res.getString("OBLAST") : "";
                                person.phone = res.getString(Database.mapResidenceColumn("PHONE"));
                                            
                                // Close
                                res.close();
                                st.close();
                            } 
                            catch (Exception ex) {
                                ;
                            }
                                        
                            // Append...
                            AppContext.persons.add(person);   // Add the element
                            // The record goes into the list, the ID map and the partners map;
                            // partners hold the trimmed "surname firstName", so surname "A" with
                            // an empty first name gives "A".
                            AppContext.personRecords.put(person.id, person);
                            AppContext.partners.put(person.id, (person.surname + " " + person.firstName).trim());
                            // The unfiltered list shows every person, the new one included.
                            AppContext.visibleCount = AppContext.persons.size();
                            // The table's item count follows the list size, so the table gets a
                            // row for the added person.
                            AppContext.personTable.setItemCount(AppContext.visibleCount);
                            
                            // Reload patient
                            this.dialog.form.loadPatient(ID, this.personCode);
                        }
                        else {
                            // On cancel the inserted row is deleted, so no half-filled person
                            // remains.
                            AppContext.log("    dlg_EditOsoba, CANCEL [1]");
                                        
                            // Delete
                            try { 
                                // st is assigned only in the OK branch, so it is null here.
                                if (st != null) st.close();
                            }
                            catch (Exception ex) { ; }
                                        
                            try {
                                PreparedStatement ps = Database.getConnection().prepareStatement("DELETE FROM " + Database.personTable() + " WHERE (ID = ?);");
                                st = ps;
                                ps.setString(1, ID);
                                // A failing delete is not caught here; it reaches the catch below
                                // and is shown to the user.
                                ps.executeUpdate();
                            }
                            finally {
                                // Close
                                try { 
                                    if (st != null) st.close();
                                }
                                catch (Exception ex) { ; }
                            }
                        }
                        AppContext.log("<-- dlg_EditOsoba");
                    }
                    catch (Exception ex) { 
                    	// Errors from the code check, the insert, the dialog or the delete are
                    	// reported, but they do not stop the VAL reset below.
                    	AppContext.showError(ex, this.dialog.form.shell);
                    }
                }
            }
            catch (Exception exi) { 
            	;
            }
            
            // Reset the stored value
            this.inputField.setData("VAL", "");
            // The outer catch restores the field text from VAL, and it is reached only when a step
            // before this clearing fails.
            this.inputField.redraw();
        }
        catch (Exception ex) {
        	AppContext.showError(ex, this.dialog.form.shell);
        	try {
                // If the restore itself fails, for example because VAL holds no usable string, the
                // failure is ignored.
                this.inputField.setText((String)this.inputField.getData("VAL"));
            }
        	catch (Exception ex2) { ; } 
        }
        finally { 
        	// Paired with enableShading above; this runs on every path once the try has been
        	// entered.
        	AppSupport.disableShading(); 
        }
        return;
	}
	
	// Inserts a person record; the second parameter is bound only when an insurer is given
	private static void insertPerson(String sql, String id, String insurer) throws Exception {
		// The statement is closed in finally even when binding or executing throws, and the
		// exception still reaches the caller, which uses it to retry without the insurer.
		PreparedStatement ps = Database.getConnection().prepareStatement(sql);
		try {
			ps.setString(1, id);
			// SQL without an insurer has a single placeholder, so the second parameter is bound
			// only when insurer is non-null.
			if (insurer != null) ps.setString(2, insurer);
			ps.executeUpdate();
		}
		finally {
			ps.close();
		}
	}
}
