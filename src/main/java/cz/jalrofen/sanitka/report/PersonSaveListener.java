/*
 * Saves the person dialog to the person table when its save button is chosen. For patients it
 * first requires an insurer. If the identification number was edited, it inserts a row under the
 * new number, deletes the old row and moves recordId on. It then opens that row as an updatable
 * result set, writes the form fields into it and saves it, and for patients it runs a birth-number
 * check. Any failure shows an error box and keeps the dialog open, while success sets result to 1
 * and closes the shell.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.ResultSet;
import java.sql.Statement;

final class PersonSaveListener implements SelectionListener {

    private PersonDialog personForm;

    PersonSaveListener(PersonDialog dialog) {
        this.personForm = dialog;
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public final void widgetSelected(SelectionEvent e) {
        // Spaces in the identification number become underscores before anything is compared or
        // stored, so the duplicate check and recordId both see the replaced text.
        personForm.identificationText.setText(StringUtils.replaceAll2(personForm.identificationText.getText(), " ", "_"));
        try {
            AppSupport.enableShading();

            int insurerId = 0;
            try {
                // The insurer id is the first three characters of the selected table item, so an
                // item beginning with "205" gives 205; with no selection or non-numeric text the
                // exception is swallowed and the id stays 0.
                insurerId = Integer.parseInt(personForm.insurerTable.getItem(personForm.insurerTable.getSelectionIndex()).substring(0, 3));
            } catch (Exception e2) {
            }
            // Combo index 1 is type 2, the patient type, which may not be saved without an
            // insurer; focus moves to the table before the throw so the user lands there after the
            // error box.
            if ((personForm.typeCombo.getSelectionIndex() == 1) && insurerId <= 0) {
                personForm.insurerTable.setFocus();
                throw new Exception("Pacient mus\u00ed m\u00edt nastavenu zdravotn\u00ed poji\u0161\u0165ovnu!");
            }

            // the identification number was changed:
            if (!personForm.recordId.equals(personForm.identificationText.getText())) {
                // Runs only when the typed number differs from recordId; a row already stored
                // under the new number aborts the save through the outer catch.
                Statement stmt = Database.getSecondaryConnection().createStatement();
                // Single quotes are doubled so the typed text stays inside the SQL string literal;
                // the same escaping is used in the statements below.
                ResultSet rs = stmt.executeQuery(
                        "SELECT * FROM " + Database.personTable() + " WHERE (ID = '" + personForm.identificationText.getText().replace("'", "''") + "');");
                if (rs.next()) {
                    throw new Exception("Identifika\u010dn\u00ed \u010d\u00edslo '" + personForm.identificationText.getText() + "' ji\u017e v datab\u00e1zi existuje!");
                }
                rs.close();

                // The new row only gets ID, TYP and CIZINEC here, with CIZINEC's initial literal
                // chosen by Database.isEnabledMode(); its real value and the other columns are
                // written by the update below.
                String foreigner;
                if (Database.isEnabledMode()) {
                    foreigner = "''";
                } else {
                    foreigner = "0";
                }

                stmt.executeUpdate(
                        "INSERT INTO " + Database.personTable() + " (ID, TYP, CIZINEC)"
                        + " VALUES ('" + personForm.identificationText.getText().replace("'", "''") + "', " + (personForm.typeCombo.getSelectionIndex() + 1) + ", " + foreigner + ")"
                        + ";");
                stmt.close();

                // remove the record stored under the previous identification number
                try {
                    // The old row is deleted only after the new one exists; a failure here is
                    // ignored, so the save goes on even if the old row remains.
                    stmt = Database.getSecondaryConnection().createStatement();
                    stmt.executeUpdate(
                            "DELETE FROM " + Database.personTable() + " WHERE (ID = '" + personForm.recordId.replace("'", "''") + "');");
                    stmt.close();
                } catch (Exception ignore) {
                }

                // remember identification number:
                personForm.recordId = personForm.identificationText.getText();
            }

            // type keeps -1 if reading the combo fails, which also skips the birth-number check at
            // the end.
            int type = -1;
            try {
                AppSupport.enableShading();
                // An updatable, scroll-insensitive result set lets the row be changed column by
                // column and written back with one updateRow call.
                Statement stmt = Database.getSecondaryConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                ResultSet rs = stmt.executeQuery(
                        "SELECT * FROM " + Database.personTable() + " WHERE (ID = '" + personForm.recordId.replace("'", "''") + "');");
                // The row is expected to exist, either stored earlier or inserted just above; the
                // result of next() is not checked.
                rs.next();

                String insurer = null;
                try {
                    type = personForm.typeCombo.getSelectionIndex() + 1;
                    rs.updateInt("TYP", type);
                } catch (Exception e2) {
                }

                rs.updateString("JMENO", personForm.firstNameText.getText());
                rs.updateString("PRIJMENI", personForm.surnameText.getText());
                rs.updateString("PHONE", personForm.phoneText.getText().trim());

                try {
                    rs.updateString("OBLAST", personForm.regionText.getText());
                } catch (Exception e2) {
                }

                // Foreigner combo index 0 stores code 0, index 2 stores code 4, and any other
                // index, including -1 for no selection, stores code 1.
                switch (personForm.foreignerCombo.getSelectionIndex()) {
                    case 0:
                        rs.updateString("CIZINEC", Database.formatCode(0));
                        break;
                    case 2:
                        rs.updateString("CIZINEC", Database.formatCode(4));
                        break;
                    default:
                        rs.updateString("CIZINEC", Database.formatCode(1));
                        break;
                }

                try {
                    insurer = personForm.insurerTable.getItem(personForm.insurerTable.getSelectionIndex()).substring(0, 3);
                } catch (Exception e2) {
                }
                // A missing selection leaves insurer null, so parseInt throws and the column gets
                // the fallback value chosen by Database.isEnabledMode().
                try {
                    rs.updateInt("POJISTOVNA_ID", Integer.parseInt(insurer));
                } catch (Exception e2) {
                    if (Database.isEnabledMode()) {
                        rs.updateString("POJISTOVNA_ID", "");
                    } else {
                        rs.updateString("POJISTOVNA_ID", null);
                    }
                }

                String diagnosis;
                // Each diagnosis code is upper-cased, trimmed, cut to five characters and trimmed
                // again: " j45.0x " becomes "J45.0X" and then "J45.0".
                diagnosis = personForm.diagnosisTable.getText().toUpperCase().trim();
                if (diagnosis.length() > 5) {
                    // limit to five characters
                    diagnosis = diagnosis.substring(0, 5).trim();
                }
                rs.updateString("DIAGNOZA", diagnosis);
                // A code missing from AppContext.diagnoses is still stored; the warning box opens
                // only for a non-empty code, and it blocks until closed without stopping the save.
                if (AppContext.diagnoses.get(diagnosis) == null) {
                    MessageBox mb = new MessageBox(personForm.shell, 65576);
                    mb.setText(AppInfo.getAppName());
                    mb.setMessage("Diagn\u00f3za '" + diagnosis + "' nen\u00ed v \u010d\u00edseln\u00edku diagn\u00f3z!");
                    if (diagnosis.length() > 0) {
                        mb.open();
                    }
                }

                // The second and third diagnoses go through the same steps and warning as the
                // first.
                String diagnosis2;
                diagnosis2 = personForm.diagnosis2Table.getText().toUpperCase().trim();
                if (diagnosis2.length() > 5) {
                    // limit to five characters
                    diagnosis2 = diagnosis2.substring(0, 5).trim();
                }
                rs.updateString("DIAGNOZA_2", diagnosis2);
                if (AppContext.diagnoses.get(diagnosis2) == null) {
                    MessageBox mb = new MessageBox(personForm.shell, 65576);
                    mb.setText(AppInfo.getAppName());
                    mb.setMessage("Diagn\u00f3za '" + diagnosis2 + "' nen\u00ed v \u010d\u00edseln\u00edku diagn\u00f3z!");
                    if (diagnosis2.length() > 0) {
                        mb.open();
                    }
                }

                String diagnosis3;
                diagnosis3 = personForm.diagnosis3Table.getText().toUpperCase().trim();
                if (diagnosis3.length() > 5) {
                    // limit to five characters
                    diagnosis3 = diagnosis3.substring(0, 5).trim();
                }
                rs.updateString("DIAGNOZA_3", diagnosis3);
                if (AppContext.diagnoses.get(diagnosis3) == null) {
                    MessageBox mb = new MessageBox(personForm.shell, 65576);
                    mb.setText(AppInfo.getAppName());
                    mb.setMessage("Diagn\u00f3za '" + diagnosis3 + "' nen\u00ed v \u010d\u00edseln\u00edku diagn\u00f3z!");
                    if (diagnosis3.length() > 0) {
                        mb.open();
                    }
                }

                // Residence values come from dialog fields rather than widgets; column names pass
                // through Database.mapResidenceColumn, and municipality and district names are cut
                // to 40 characters.
                rs.updateInt(Database.mapResidenceColumn("POBYTEM_ID"), personForm.residenceId);
                rs.updateInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"), personForm.residenceStreetId);
                rs.updateInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"), personForm.residenceDistrictId);
                rs.updateInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"), personForm.residenceMunicipalityId);
                rs.updateString(Database.mapResidenceColumn("POBYTEM_OBEC"), StringUtils.truncateTo40(personForm.residenceMunicipality, 40));
                rs.updateString(Database.mapResidenceColumn("POBYTEM_COBCE"), StringUtils.truncateTo40(personForm.residenceDistrict, 40));
                rs.updateString(Database.mapResidenceColumn("POBYTEM_PSC"), personForm.residencePostalCode);
                rs.updateString(Database.mapResidenceColumn("POBYTEM_ULICE"), personForm.residenceStreet);
                rs.updateString(Database.mapResidenceColumn("POBYTEM_POPISNE"), personForm.residenceStreetNumber);
                rs.updateString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"), personForm.residenceOrientationNumber);
                if (personForm.residenceX != null) {
                    rs.updateDouble(Database.mapResidenceColumn("POBYTEM_X"), personForm.residenceX.doubleValue());
                } else {
                    rs.updateNull(Database.mapResidenceColumn("POBYTEM_X"));
                }
                if (personForm.residenceY != null) {
                    rs.updateDouble(Database.mapResidenceColumn("POBYTEM_Y"), personForm.residenceY.doubleValue());
                } else {
                    rs.updateNull(Database.mapResidenceColumn("POBYTEM_Y"));
                }
                rs.updateString("ADRESA", personForm.addressText.getText());

                // Save the row:
                rs.updateRow();
                // Nothing reaches the database until the updateRow call above, so an exception
                // before it leaves the row as it was after any insert.
                rs.close();
                stmt.close();
            } finally {
                // Shading is turned off here and again by the outer finally, so every exit path
                // ends it.
                AppSupport.disableShading();
            }

            // patients get their birth number checked:
            if (type == 2) {
                // The birth-number check runs after the row is saved, with the same foreigner code
                // mapping as above; its errors are shown by AppContext.showError but neither undo
                // the save nor keep the dialog open.
                try {
                    personForm.foreignerCombo.getSelectionIndex();

                    int foreignerFlag;
                    switch (personForm.foreignerCombo.getSelectionIndex()) {
                        case 0:
                            foreignerFlag = 0;
                            break;
                        case 2:
                            foreignerFlag = 4;
                            break;
                        default:
                            foreignerFlag = 1;
                            break;
                    }

                    Sanitka.checkRC(personForm.recordId, foreignerFlag);
                } catch (Exception e3) {
                    AppContext.showError(e3, personForm.shell);
                }
            }

            personForm.surnameText.getText();

        } catch (Exception ex) {
            // Any failure above ends here: the box shows the exception message, and the return
            // keeps the dialog open with result unchanged so the user can correct the form and
            // save again.
            MessageBox mb = new MessageBox(personForm.shell, 65569);
            mb.setText(AppInfo.getAppName());
            mb.setMessage("Do\u0161lo k chyb\u011b p\u0159i ukl\u00e1d\u00e1n\u00ed osoby:\n"
                    + "\n"
                    + ex.getMessage());
            mb.open();

            return;
        } finally {
            AppSupport.disableShading();
        }

        // Reached only when the save succeeded; result 1 tells the caller that the person was
        // stored.
        personForm.result = 1;
        personForm.shell.close();
    }
}
