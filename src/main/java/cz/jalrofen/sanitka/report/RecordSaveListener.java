/*
 * Saves the person whose ID is typed in birthNumberTable and then opens PersonDialog on that
 * person. It inserts a LIDE row of type 2 for the ID, adding newly created rows to the
 * AppContext.persons cache, then writes name, insurer, diagnosis and foreigner columns from the
 * form through an updatable result set. Afterwards it finds the cached PersonRecord, takes its
 * entry out of the type-specific lookup map, lets PersonDialog edit it, reloads the row into both
 * the record and the form, and puts the entry back under the possibly new ID before resetting the
 * person table.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class RecordSaveListener implements SelectionListener {

    private DispatchDialog form;

    RecordSaveListener(DispatchDialog form) {
        this.form = form;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        String id = this.form.birthNumberTable.getText().trim();
        // A blank or whitespace-only ID does nothing at all.
        if (!id.isEmpty()) {
            boolean insertFirst = true;
            boolean loadResidence = false;
            String newId = id;
            PersonRecord record = null;
            PreparedStatement statement;
            ResultSet rs;
            if (newId != null && newId.length() != 0) {
                if (insertFirst) {
                    // If the insert throws, the exception is ignored and the update below still
                    // runs on whatever row exists for the ID.
                    try {
                        statement = AppContext.connection.prepareStatement("INSERT INTO LIDE (ID, TYP) VALUES (?, 2);");
                        statement.setString(1, newId);
                        int inserted = statement.executeUpdate();
                        if (inserted > 0) {
                            // The cache entry is added only when the insert created a row, which
                            // keeps AppContext.persons free of duplicates.
                            record = new PersonRecord(newId, 2, "", "", 0, 0, "", "", "", "", "");
                            AppContext.persons.add(record);
                        }

                        statement.close();
                        // The filter reset and the new item count happen only when the insert did
                        // not throw; setItemCount sizes the table to the cache.
                        PersonRecord.filterValue = 0;
                        AppContext.personTable.setItemCount(AppContext.persons.size());
                    } catch (Exception e) {
                    }
                }

                try {
                    // 1004 and 1008 are ResultSet.TYPE_SCROLL_INSENSITIVE and
                    // ResultSet.CONCUR_UPDATABLE, which make the updateXxx and updateRow calls
                    // below possible.
                    statement = AppContext.connection.prepareStatement("SELECT * FROM LIDE WHERE (ID = ?);", 1004, 1008);
                    statement.setString(1, newId);
                    rs = statement.executeQuery();
                    rs.next();

                    try {
                        rs.updateString("PRIJMENI", this.form.surnameTable.getText());
                    } catch (Exception e) {
                    }

                    try {
                        rs.updateString("JMENO", this.form.nameText.getText());
                    } catch (Exception e) {
                    }

                    try {
                        // Insurer text that is empty or not an integer stores SQL NULL instead;
                        // for example "" throws NumberFormatException and reaches updateNull.
                        rs.updateInt("POJISTOVNA_ID", Integer.parseInt(this.form.insurerTable.getText()));
                    } catch (Exception e) {
                        rs.updateNull("POJISTOVNA_ID");
                    }

                    try {
                        rs.updateString("DIAGNOZA", this.form.diagnosisTable.getText());
                    } catch (Exception e) {
                    }

                    // Inverse of the load mapping: combo index 0 stores 0, 1 stores 1, 2 stores 4,
                    // and no selection (-1) stores 0.
                    int foreigner = this.form.foreignerCombo.getSelectionIndex() > 0 ? 1 : 0;
                    foreigner = this.form.foreignerCombo.getSelectionIndex() == 2 ? 4 : foreigner;
                    rs.updateInt("CIZINEC", foreigner);
                    // Each column update is only staged in the result set; nothing is written
                    // until updateRow.
                    rs.updateRow();
                    rs.close();
                    statement.close();
                } catch (Exception e) {
                    // Any failure of the select or update is reported in a message box with the
                    // exception text; the steps below still run.
                    MessageBox messageBox = new MessageBox(this.form.dialogShell, 65569);
                    messageBox.setText(AppInfo.getAppName());
                    messageBox.setMessage("Došlo k chybě:\n\n" + e.getMessage());
                    messageBox.open();
                }

                try {
                    PersonRecord candidate;
                    // record is non-null here only when the insert above added a new cache entry;
                    // otherwise the cache is searched by ID.
                    if (record == null) {
                        int count = AppContext.persons.size();

                        for(int index = 0; index < count; ++index) {
                            candidate = (PersonRecord)AppContext.persons.get(index);
                            if (candidate.id.equals(newId)) {
                                record = candidate;
                                break;
                            }
                        }
                    }

                    statement = AppContext.connection.prepareStatement("SELECT * FROM LIDE WHERE (ID = ?);");
                    // If no cached record has this ID, record is still null, this line throws and
                    // the swallowed exception skips the refresh.
                    statement.setString(1, record.id);
                    rs = statement.executeQuery();
                    rs.next();
                    record.id = rs.getString("ID");
                    record.type = rs.getInt("TYP");
                    record.surname = rs.getString("PRIJMENI");
                    record.firstName = rs.getString("JMENO");
                    record.insurerId = rs.getInt("POJISTOVNA_ID");
                    record.foreigner = rs.getInt("CIZINEC");
                    // loadResidence is false on this path, so the residence fields are left for
                    // the later full reload.
                    if (loadResidence) {
                        record.postalCode = rs.getString("POBYTEM_PSC");
                        record.town = rs.getString("POBYTEM_OBEC");
                        record.street = (rs.getString("POBYTEM_ULICE") + " " + rs.getString("POBYTEM_POPISNE")).trim();
                    }

                    rs.close();
                    statement.close();
                    // Names are joined as surname then first name and trimmed, so a record with
                    // only a surname is stored without a trailing space.
                    AppContext.displayNames.put(record.id, (record.surname + " " + record.firstName).trim());
                } catch (Exception e) {
                }
            }

            // The record is looked up again in the cache by the original trimmed ID to get its row
            // index; if none is found, the dialog is not opened and the method ends.
            record = null;
            int recordIndex = -1;
            int count = AppContext.persons.size();

            PersonRecord candidate;
            for(int index = 0; index < count; ++index) {
                candidate = (PersonRecord)AppContext.persons.get(index);
                if (candidate.id.equals(id)) {
                    record = candidate;
                    recordIndex = index;
                    break;
                }
            }

            if (record != null) {
                try {
                    try {
                        // Scrolls the person table to the record's row; a failure here does not
                        // stop the edit.
                        AppContext.personTable.showItem(AppContext.personTable.getItem(recordIndex));
                    } catch (Exception e) {
                    }

                    // The entry is removed under the current ID before the dialog runs because the
                    // dialog may change the ID; it is put back under the resulting ID at the end.
                    // Types 1 and 4 share recordMap, 2 uses displayNames and 3 uses driverNames.
                    if (record.type == 1) {
                        AppContext.recordMap.remove(record.id);
                    }

                    if (record.type == 2) {
                        AppContext.displayNames.remove(record.id);
                    }

                    if (record.type == 3) {
                        AppContext.driverNames.remove(record.id);
                    }

                    if (record.type == 4) {
                        AppContext.recordMap.remove(record.id);
                    }

                    PersonDialog dialog = new PersonDialog(this.form.dialogShell, record.id, false, false);
                    int result = dialog.open();
                    // A non-zero result adopts the dialog's recordId, which the reload below uses.
                    if (result != 0) {
                        record.id = dialog.recordId;
                    }
                } catch (Exception e) {
                    // Errors from the dialog are shown with their message, falling back to a fixed
                    // text if setMessage throws; the reload still follows.
                    MessageBox messageBox = new MessageBox(this.form.dialogShell, 65569);
                    messageBox.setText(AppInfo.getAppName());

                    try {
                        messageBox.setMessage(e.getMessage());
                    } catch (Exception e1) {
                        messageBox.setMessage("Unknown error.");
                    }

                    messageBox.open();
                }

                try {
                    statement = AppContext.connection.prepareStatement("SELECT * FROM LIDE WHERE (ID = ?);");
                    // The query uses the current ID, so a record renamed by the dialog is found
                    // under its new ID.
                    statement.setString(1, record.id);
                    rs = statement.executeQuery();
                    rs.next();
                    record.id = rs.getString("ID");
                    record.type = rs.getInt("TYP");
                    record.surname = rs.getString("PRIJMENI");
                    record.firstName = rs.getString("JMENO");
                    record.insurerId = rs.getInt("POJISTOVNA_ID");
                    record.foreigner = rs.getInt("CIZINEC");
                    record.postalCode = rs.getString("POBYTEM_PSC");
                    record.town = rs.getString("POBYTEM_OBEC");
                    record.street = (rs.getString("POBYTEM_ULICE") + " " + rs.getString("POBYTEM_POPISNE")).trim();
                    // Region is read only for type 3 records and is empty for all others; the
                    // phone column name comes from Database.mapResidenceColumn.
                    record.region = record.type == 3 ? rs.getString("OBLAST") : "";
                    record.phone = rs.getString(Database.mapResidenceColumn("PHONE"));

                    try {
                        this.form.insurerTable.setText(rs.getString("POJISTOVNA_ID"));
                    } catch (Exception e) {
                    }

                    try {
                        // A null name makes trim throw; the exception is swallowed and the field
                        // keeps its previous text.
                        this.form.nameText.setText(rs.getString("JMENO").trim());
                    } catch (Exception e) {
                    }

                    try {
                        this.form.surnameTable.setText(rs.getString("PRIJMENI").trim());
                    } catch (Exception e) {
                    }

                    int foreigner = rs.getInt("CIZINEC");
                    // Same CIZINEC-to-combo mapping as in RecordLoadListener: 4 gives 2, other
                    // non-zero gives 1, 0 gives 0.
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
                    // Coordinates stay null when the column is SQL NULL, since getDouble alone
                    // would give 0.
                    Double coordinate = rs.getString("POBYTEM_X") != null ? new Double(rs.getDouble("POBYTEM_X")) : null;
                    this.form.residenceX = coordinate;
                    coordinate = rs.getString("POBYTEM_Y") != null ? new Double(rs.getDouble("POBYTEM_Y")) : null;
                    this.form.residenceY = coordinate;
                    String text = Address.formatAddress(this.form.residenceVillage, this.form.residenceDistrict, this.form.residencePostcode, this.form.residenceStreet, this.form.residenceStreetNumber, this.form.residenceOrientationNumber, this.form.residenceX, this.form.residenceY);
                    this.form.residenceLabel.setText(text);
                    text = Address.formatLocation(this.form.residenceId, this.form.residenceX, this.form.residenceY);
                    this.form.residenceLabel.setToolTipText(text);
                } catch (Exception e) {
                    // A failed reload is reported, but the cache entry below is still restored
                    // from whatever record fields were set.
                    MessageBox messageBox = new MessageBox(this.form.dialogShell, 65569);
                    messageBox.setText(AppInfo.getAppName());
                    messageBox.setMessage("Došlo k chybě:\n\n" + e.getMessage());
                    messageBox.open();
                }

                // Restores the lookup entry removed before the dialog, now keyed by the reloaded
                // ID and carrying the refreshed names.
                if (record.type == 1) {
                    AppContext.recordMap.put(record.id, record);
                }

                if (record.type == 2) {
                    AppContext.displayNames.put(record.id, (record.surname + " " + record.firstName).trim());
                }

                if (record.type == 3) {
                    AppContext.driverNames.put(record.id, (record.surname + " " + record.firstName).trim());
                }

                if (record.type == 4) {
                    AppContext.recordMap.put(record.id, record);
                }

                // Resets every row of AppContext.personTable after the cache changes.
                AppContext.personTable.clearAll();
            }
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
