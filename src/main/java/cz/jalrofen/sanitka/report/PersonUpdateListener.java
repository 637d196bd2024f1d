/*
 * Saves the person code entered in a form field and, for transport types up to 4, lets the user
 * edit that person in a PersonDialog and refreshes the shared caches. The matching PersonRecord is
 * taken out of AppContext's person list and its type-specific map, edited, and re-read from the
 * person table. It is then loaded back into the form and put back into the map, after which
 * reloadPersons is called. When the code is found, or the lookup is skipped, the cell editor is
 * hidden and shown again at the end.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

// Person Field Listener...
final class PersonUpdateListener
implements org.eclipse.swt.events.SelectionListener {

    private FormContext dialog;
    private DataControl inputField;
    private String personCode;
    
    // Constructor...
    PersonUpdateListener(FormContext l, DataControl i, String code) {
        super();
        
        this.dialog = l;
        this.inputField = i;
        this.personCode = code;
        return;
    }
    
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
       
        PersonRecord person = null;
        int index = -1;
        String id;
        
        // Mark the form as modified
        FormWindow controller = this.dialog.form.controller;
        // The form is marked modified before the empty check, so even an empty field sets both
        // flags.
        this.dialog.dirty = true;
        controller.dirty = true;
        
        // Validate...
        id = this.inputField.getText().trim();
        if (id.isEmpty()) return;
        
        // Save and sync. data with all related fields...
        this.dialog.form.savePerson(id, this.personCode, true, true);
        
        // ** Lookup local Id **
        if (this.dialog.form.transportType <= 4) {
            
            // Linear search by ID; person is reset to null after each miss, so after the loop it
            // is non-null only on a match. An unknown ID ends the handler without recreating the
            // editor.
            int i, count = AppContext.persons.size();
            for (i = 0; i < count; i++) {
                person = (PersonRecord) AppContext.persons.get(i);
                if (person.id.equals(id)) {
                    index = i;
                    break;
                }
                person = null;
            }
            if (person == null) return;
            
            // Remove the entry from the list in the main form...
            try {
                // The record is removed from the list and is not added back in this method.
                AppContext.persons.remove(index);
            }
            catch (Exception ex) { ; }
            
            // Remove the entry from the lookup maps
            if (person.type == 1) {
            	// Types 1, 4 and 5 share clientMap, type 2 uses partners and type 3 uses
            	// doctorMap; any other type is in no map.
            	AppContext.clientMap.remove(person.id);
            }
            if (person.type == 2) {
            	AppContext.partners.remove(person.id);
            }
            if (person.type == 3) {
            	AppContext.doctorMap.remove(person.id);
            }
            if (person.type == 4) {
            	AppContext.clientMap.remove(person.id);
            }
            if (person.type == 5) {
            	AppContext.clientMap.remove(person.id);
            }

            // Start Dialog
            try {
                AppContext.log("--> dlg_EditOsoba");
                PersonDialog dlg2 = new PersonDialog(this.dialog.form.shell, person.id, false, false);
                // Only the ID is taken from the dialog, and only on OK; the other fields are
                // re-read below.
                if (dlg2.open() != 0) {
                    AppContext.log("    dlg_EditOsoba, OK [2]");
                    person.id = dlg2.recordId;  // Update ID only...
                }
                AppContext.log("<-- dlg_EditOsoba");
            
            } 
            catch (Exception ex) {
                org.eclipse.swt.widgets.MessageBox dlg = new org.eclipse.swt.widgets.MessageBox(this.dialog.form.shell, 65569);
                dlg.setText("Doklad #" + this.dialog.form.documentNumber);
                try {
                    // SWT's MessageBox rejects a null message, so an exception without a message
                    // falls back to the fixed text.
                    dlg.setMessage(ex.getMessage());
                }
                catch (Exception ex2) { 
                    dlg.setMessage("Unknown error.");
                }
                dlg.open();
            }
            
            // Update this [PATIENT] record with new data
            try {
                ResultSet res = null;
                PreparedStatement st = null;
                
                st = Database.getConnection().prepareStatement("SELECT * FROM " + Database.personTable() + " WHERE (ID = ?);");
                // The query uses the ID as the dialog may have changed it.
                st.setString(1, person.id);
                res = st.executeQuery();
                
                // If no row is found, the column reads throw; loadPatient and the VAL reset are
                // then skipped and the error is shown instead.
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
                person.street = res.getString(Database.mapResidenceColumn("POBYTEM_ULICE")) + " " + res.getString(Database.mapResidenceColumn("POBYTEM_POPISNE"));
                person.street = person.street.trim();
                person.region = (person.type == 3) ? res.getString("OBLAST") : "";
                person.phone = res.getString(Database.mapResidenceColumn("PHONE"));
                
                // Close
                res.close();
                st.close();
                
                // Reload the patient into the form...
                this.dialog.form.loadPatient(person.id, this.personCode);
                
                this.inputField.setData("VAL", "");
            } 
            catch (Exception ex) {
                org.eclipse.swt.widgets.MessageBox dlg = new org.eclipse.swt.widgets.MessageBox(this.dialog.form.shell, 65569);
                dlg.setText("Doklad #" + this.dialog.form.documentNumber);
                dlg.setMessage("Došlo k chybě:\n\n" + ex.getMessage());
                dlg.open();
            }
            
            // Update...
            if (person.type == 1) {
            	// clientMap stores the record itself, while partners and doctorMap store the
            	// trimmed "surname firstName". The entry is keyed by the possibly changed ID.
            	AppContext.clientMap.put(person.id, person);
            }
            if (person.type == 2) {
            	AppContext.partners.put(person.id, (person.surname + " " + person.firstName).trim());
            }
            if (person.type == 3) {
            	AppContext.doctorMap.put(person.id, (person.surname + " " + person.firstName).trim());
            }
            if (person.type == 4) {
            	AppContext.clientMap.put(person.id, person);
            }
            if (person.type == 5) {
            	AppContext.clientMap.put(person.id, person);
            }
            AppContext.reloadPersons();
        }
        
        // Recreate the editor
        this.dialog.form.controller.hideEditor();
        // This runs for every non-empty code, including when the transport type skips the lookup
        // above.
        this.dialog.form.controller.showEditor();
       
        this.inputField.redraw();
        return;
    }
    
    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) { return; }
}
