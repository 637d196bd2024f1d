/*
 * Loads a person from table LIDE into the dispatch dialog when an ID is picked in
 * birthNumberTable. The control's "VAL" data holds the ID last loaded; the query runs only when
 * the picked ID differs from it, ignoring case, and the new ID is stored there only after loading
 * succeeds. On any failure the control's text is put back to that stored ID. Shading is enabled
 * for the whole load and disabled in finally.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class RecordLoadListener implements SelectionListener {

    private DispatchDialog form;

    RecordLoadListener(DispatchDialog form) {
        this.form = form;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        PreparedStatement statement = null;
        try {
            AppSupport.enableShading();
            String id = this.form.birthNumberTable.getItem(this.form.birthNumberTable.getSelectionIndex());
            String previousId = (String)this.form.birthNumberTable.getData("VAL");
            // "VAL" must already hold a string: a null there throws here and sends control to the
            // catch, which restores the text.
            if (!previousId.equalsIgnoreCase(id)) {
                statement = AppContext.connection.prepareStatement("SELECT * FROM LIDE WHERE (ID = ?);");
                statement.setString(1, id);
                ResultSet rs = statement.executeQuery();
                // With no matching row, the guarded text reads below fail silently and getInt on
                // CIZINEC throws, sending control to the catch so "VAL" keeps the previous ID.
                rs.next();

                // Each text field is set in its own try; a null column empties the field rather
                // than leaving the previous person's value in it.
                try {
                    this.form.insurerTable.setText(java.util.Objects.toString(rs.getString("POJISTOVNA_ID"), ""));
                } catch (Exception e) {
                }

                try {
                    this.form.nameText.setText(java.util.Objects.toString(rs.getString("JMENO"), "").trim());
                } catch (Exception e) {
                }

                try {
                    this.form.surnameTable.setText(java.util.Objects.toString(rs.getString("PRIJMENI"), "").trim());
                } catch (Exception e) {
                }

                int foreigner = rs.getInt("CIZINEC");
                // Column CIZINEC maps to the combo index: 4 gives 2, any other non-zero value
                // gives 1, and 0 gives 0; RecordSaveListener applies the reverse mapping.
                foreigner = foreigner == 4 ? 2 : (foreigner != 0 ? 1 : 0);
                this.form.foreignerCombo.select(foreigner);
                this.form.residenceId = rs.getInt("POBYTEM_ID");
                this.form.residenceStreetId = rs.getInt("POBYTEM_ULICE_ID");
                this.form.residenceDistrictId = rs.getInt("POBYTEM_COBCE_ID");
                this.form.residenceVillageId = rs.getInt("POBYTEM_OBEC_ID");
                this.form.residenceVillage = rs.getString("POBYTEM_OBEC");
                this.form.residenceDistrict = rs.getString("POBYTEM_COBCE");
                this.form.residencePostcode = rs.getString("POBYTEM_PSC");
                this.form.residenceStreet = rs.getString("POBYTEM_ULICE");
                this.form.residenceStreetNumber = rs.getString("POBYTEM_POPISNE");
                this.form.residenceOrientationNumber = rs.getString("POBYTEM_ORIENTACNI");
                // getDouble returns 0 for SQL NULL, so getString is checked first to keep a
                // missing coordinate as null instead of 0.
                Double coordinate = rs.getString("POBYTEM_X") != null ? new Double(rs.getDouble("POBYTEM_X")) : null;
                this.form.residenceX = coordinate;
                coordinate = rs.getString("POBYTEM_Y") != null ? new Double(rs.getDouble("POBYTEM_Y")) : null;
                this.form.residenceY = coordinate;
                String text = Address.formatAddress(this.form.residenceVillage, this.form.residenceDistrict, this.form.residencePostcode, this.form.residenceStreet, this.form.residenceStreetNumber, this.form.residenceOrientationNumber, this.form.residenceX, this.form.residenceY);
                this.form.residenceLabel.setText(text);
                text = Address.formatLocation(this.form.residenceId, this.form.residenceX, this.form.residenceY);
                this.form.residenceLabel.setToolTipText(text);
            }

            this.form.birthNumberTable.setData("VAL", id);
        } catch (Exception e) {
            try {
                // Restores the text to the last successfully loaded ID so the field and the loaded
                // data agree.
                this.form.birthNumberTable.setText((String)this.form.birthNumberTable.getData("VAL"));
            } catch (Exception e1) {
            }
        } finally {
            // Runs on every path, so shading is switched off and the statement closed even when
            // the load fails.
            AppSupport.disableShading();
            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
