/*
 * Fills a report form from one database row when Return is pressed in the search field.
 * keyTraversed checks focus and the traversal kind, then queries the address table with the typed
 * text as a bind parameter. It copies the first matching row into locals and writes chosen values
 * into named items of the form's item tree. Each time an item is written, the FormContext and its
 * FormWindow are both marked dirty and counter is set to 1. What gets written depends on
 * form.form.transportType: 1 or lower writes ODBORNOST, exactly 2 copies the address into the form
 * and recomputes date and time, and NS is written whenever that item exists.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Control;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * When the search field has focus and Return is pressed, looks up a registry row of TYP 3 by
 * ICZ and fills in the form fields.
 */
final class AddressLookupHandler implements TraverseListener {
    /**
     * The context whose nested form (form.form) holds the item tree, the controller window and the
     * origin fields this handler writes.
     */
    private FormContext form;
    
    /**
     * The control whose text is the lookup key; a lookup runs only when Return is pressed while
     * this control has focus.
     */
    private Text searchField;
    
    AddressLookupHandler(final FormContext form, final Text searchField) {
        this.form = form;
        this.searchField = searchField;
    }
    
    @Override
    public final void keyTraversed(final TraverseEvent event) {
        final Control focus;
        // Both conditions must hold, so Tab, Escape and the other traversals pass through
        // untouched. The focused control captured here is refocused after the transportType 2
        // fill.
        if ((focus = this.form.form.controller.getDisplay().getFocusControl()) == this.searchField && event.detail == SWT.TRAVERSE_RETURN) {
            try {
                // The form is marked dirty before the query, so a lookup that finds nothing or
                // throws still leaves it flagged as changed.
                this.form.dirty = true;
                // These defaults (zeros, empty strings, null coordinates) remain when no row
                // matches, and for transportType 2 they are still copied into the form.
                int originId = 0;
                int originStreetId = 0;
                int homeType = 0;
                int homeFlag = 0;
                String originAddress = "";
                String originCity = "";
                String originCityPart = "";
                String originPostalCode = "";
                String originStreet = "";
                String originHouseNo = "";
                String originOrientNo = "";
                Double originX = null;
                Double originY = null;
                try {
                    // Shading is on only while the query runs; the finally block turns it off on
                    // every path, including a thrown exception.
                    AppSupport.enableShading();
                    // The table and column names come from the Database helpers, and the search
                    // text is passed only through the bind parameter. Only TYP 3 rows match, and
                    // only the first row returned is used.
                    final PreparedStatement statement = Database.getConnection().prepareStatement("SELECT * FROM " + Database.addressTable() + " WHERE ((TYP = 3) AND (" + Database.mapIczColumn("ICZ") + " = ?))");
                    statement.setString(1, this.searchField.getText());
                    final ResultSet resultSet;
                    // With no row, the locals keep their defaults and no tree item is written
                    // inside this block.
                    if ((resultSet = statement.executeQuery()).next()) {
                        final String ns = resultSet.getString(Database.mapIczColumn("NS"));
                        final String odbornost = resultSet.getString(Database.mapIczColumn("ODBORNOST"));
                        originId = resultSet.getInt(Database.mapIczColumn("ADRESA_ID"));
                        originStreetId = resultSet.getInt(Database.mapIczColumn("ADRESA_ULICE_ID"));
                        // homeType is read from the ADRESA_COBCE_ID column and homeFlag from
                        // ADRESA_OBEC_ID.
                        homeType = resultSet.getInt(Database.mapIczColumn("ADRESA_COBCE_ID"));
                        homeFlag = resultSet.getInt(Database.mapIczColumn("ADRESA_OBEC_ID"));
                        originAddress = resultSet.getString(Database.mapIczColumn("ADRESA"));
                        originCity = resultSet.getString(Database.mapIczColumn("ADRESA_OBEC"));
                        originCityPart = resultSet.getString(Database.mapIczColumn("ADRESA_COBCE"));
                        originPostalCode = resultSet.getString(Database.mapIczColumn("ADRESA_PSC"));
                        originStreet = resultSet.getString(Database.mapIczColumn("ADRESA_ULICE"));
                        originHouseNo = resultSet.getString(Database.mapIczColumn("ADRESA_POPISNE"));
                        originOrientNo = resultSet.getString(Database.mapIczColumn("ADRESA_ORIENTACNI"));
                        // The column is first read as a string so that SQL NULL gives a null
                        // Double; getDouble alone returns 0.0 for NULL.
                        originX = ((resultSet.getString(Database.mapIczColumn("ADRESA_X")) != null) ? new Double(resultSet.getDouble(Database.mapIczColumn("ADRESA_X"))) : null);
                        originY = ((resultSet.getString(Database.mapIczColumn("ADRESA_Y")) != null) ? new Double(resultSet.getDouble(Database.mapIczColumn("ADRESA_Y"))) : null);
                        // For transportType 1 or lower, the row's ODBORNOST value goes into the
                        // ODBORNOST item and the form is flagged as changed.
                        if (this.form.form.transportType <= 1) {
                            ReportDocument.findByName(this.form.form.itemTree, "ODBORNOST").getItem("text").stringValue = odbornost;
                            final FormWindow controller = this.form.form.controller;
                            this.form.dirty = true;
                            controller.dirty = true;
                            this.form.form.counter = 1;
                        }
                        final ItemTree nazev;
                        // NS is optional in the tree and is written only when findByName finds it,
                        // whatever the transport type.
                        if ((nazev = ReportDocument.findByName(this.form.form.itemTree, "NS")) != null) {
                            nazev.getItem("text").stringValue = ns;
                            final FormWindow controller2 = this.form.form.controller;
                            this.form.dirty = true;
                            controller2.dirty = true;
                            this.form.form.counter = 1;
                        }
                    }
                    resultSet.close();
                    statement.close();
                    // This runs whether or not a row matched. For type 2 the form's origin fields
                    // and the ODKUD item take the row's values, or the defaults when nothing
                    // matched.
                    if (this.form.form.transportType == 2) {
                        this.form.form.originId = originId;
                        this.form.form.originStreetId = originStreetId;
                        this.form.form.homeType = homeType;
                        this.form.form.homeFlag = homeFlag;
                        this.form.form.originCity = originCity;
                        this.form.form.originCityPart = originCityPart;
                        this.form.form.originPostalCode = originPostalCode;
                        this.form.form.originStreet = originStreet;
                        this.form.form.originHouseNo = originHouseNo;
                        this.form.form.originOrientNo = originOrientNo;
                        this.form.form.originX = originX;
                        this.form.form.originY = originY;
                        ReportDocument.findByName(this.form.form.itemTree, "ODKUD").getItem("text").stringValue = originAddress;
                        // The date and time are recomputed only after the new origin is in place.
                        this.form.form.setDateTime(0);
                        // focus is the search field here, since the outer check required it.
                        focus.setFocus();
                        final FormWindow controller3 = this.form.form.controller;
                        this.form.dirty = true;
                        controller3.dirty = true;
                        this.form.form.counter = 1;
                    }
                } catch (Exception ex) {
                } finally {
                    AppSupport.disableShading();
                }
            } catch (Exception ex2) {
            }
            // The handled Return is cleared for every outcome; other traversals go on.
            event.doit = false;
        }
    }
}
