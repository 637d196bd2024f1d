/*
 * Saves the insurer dialog when OK is pressed. It reads every field into the dialog's value
 * members and updates the insurer row's name and reference counts. It then inserts or updates the
 * price record, depending on isNew. Only after both writes succeed does it set saved to 1 and
 * close the shell. Any exception instead shows an error box with its message and keeps the dialog
 * open, possibly after the first update has already run. Shading stays on for the whole database
 * step.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import java.sql.PreparedStatement;
import java.sql.Statement;

final class SaveInsurerListener implements org.eclipse.swt.events.SelectionListener {

      private InsurerEditDialog owner = null;

      SaveInsurerListener(InsurerEditDialog owner) {
          this.owner = owner;
      }

      public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {

          org.eclipse.swt.widgets.MessageBox box;

          try {
            AppSupport.enableShading();

            Statement stmt = Database.getConnection().createStatement();
              
            String query;
            String validFrom, validTo;

            owner.name = owner.nameField.getText();

              // Empty or unparsable price text is saved as 0.0.
              String s_aux = owner.costField.getText();
            try {
                owner.costPerPoint = Float.parseFloat(s_aux);
            } catch(Exception e) {
                owner.costPerPoint = 0.0;
            }

              s_aux = owner.adjustedCostField.getText();
            try {
                owner.adjustedCostPerPoint = Float.parseFloat(s_aux);
            } catch(Exception e) {
                owner.adjustedCostPerPoint = 0.0;
            }

              // Unparsable or empty reference counts become -1.0, the marker that open() displays
              // as an empty field.
              s_aux = owner.refPointsField.getText();
            try {
                  owner.refPoints = Float.parseFloat(s_aux);
            }
            catch(Exception e) {
                owner.refPoints = -1.0;
            }

              s_aux = owner.refPatientsField.getText();
              try {
                  owner.refPatients = Float.parseFloat(s_aux);
              }
              catch(Exception e) {
                  owner.refPatients = -1.0;
              }

            /*
                  Update the insurer record
             */

              query = "UPDATE " + Database.insurerTable() + " SET NAZEV=?"
                                      + ", REF_BODU=" + owner.refPoints
                                      + ", REF_PACIENTU=" + owner.refPatients
                                      + " WHERE (ID = " + owner.recordId + ");";
              // Only the name is bound as a parameter; the reference values and the ID are
              // concatenated into the SQL text.
              PreparedStatement nameStmt = stmt.getConnection().prepareStatement(query);
              nameStmt.setString(1, owner.name);
              nameStmt.executeUpdate();
              nameStmt.close();

            /*
                  Update the insurer prices
            */

            int validFromDay = owner.validFromField.getYear();
            // Despite the names, the ...Day variables hold the year and the ...Year variables hold
            // the day, so the text is built as day.month.year. getMonth is zero-based, hence the +
            // 1: month index 0 is written as 1.
            int validFromMonth = owner.validFromField.getMonth() + 1;
            int validFromYear = owner.validFromField.getDay();

            validFrom = validFromYear + "." + validFromMonth + "." + validFromDay;

            int validToDay = owner.validToField.getYear();
            int validToMonth = owner.validToField.getMonth() + 1;
            int validToYear = owner.validToField.getDay();

            validTo = validToYear + "." + validToMonth + "." + validToDay;

            // Stored as 1 or 0, which open() reads back as nonzero or zero to set the checkbox.
            owner.fourZvFlag = owner.adjustedRateCheck.getSelection() ? 1 : 0;

            // The insert names POJISTOVNA_CENY directly and links the row by insurer ID, while the
            // update targets insurerPriceTable(); prices are written in both cases through
            // priceFormat.
            if(owner.isNew) {
              query = "INSERT INTO POJISTOVNA_CENY (POJISTOVNA_ID, CENA_BODU, CENA_BODU2, PLATNOST_OD, PLATNOST_DO, CENA_BODU2_4ZV) VALUES ("
                        + owner.recordId + ", " + InsurerListDialog.priceFormat.format(owner.costPerPoint) + ", " + InsurerListDialog.priceFormat.format(owner.adjustedCostPerPoint)
                        + ", '" + validFrom + "'"
                        + ", '" + validTo + "'"
                        + ", " + owner.fourZvFlag
                        + ");";
            }
            else {
                query = "UPDATE " + Database.insurerPriceTable() + " SET CENA_BODU=" + InsurerListDialog.priceFormat.format(owner.costPerPoint)
                                      + ", CENA_BODU2=" + InsurerListDialog.priceFormat.format(owner.adjustedCostPerPoint)
                                      + ", PLATNOST_OD='" + validFrom + "'"
                                      + ", PLATNOST_DO='" + validTo + "'"
                                      + ", CENA_BODU2_4ZV=" + owner.fourZvFlag
                                      + " WHERE ";

                // In enabled mode the price row is matched by the insurer ID, otherwise by the OID
                // that open() loaded.
                query += Database.isEnabledMode() ? "(ID = " + owner.recordId + ")" : "(OID = " + owner.oid + ")";
            }
            stmt.executeUpdate(query);

            stmt.close();
          }
          catch(Exception e) {
            // The method returns before saved is set, so the dialog stays open for correction; the
            // finally block still disables shading.
            box = new org.eclipse.swt.widgets.MessageBox(owner.shell, 65569);
            box.setText(AppInfo.getAppName());
            box.setMessage("Došlo k chybě při ukládání pojišťovny:\n\n"
                    + e.getMessage());
            box.open();
            return;
          }
          finally {
            AppSupport.disableShading();
          }

          // Reached only when both statements ran; open() returns this 1 after the close below
          // disposes the shell.
          owner.saved = 1;
          owner.shell.close();
      }

      public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
      }
}
