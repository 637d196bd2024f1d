/*
 * Creates a new version of the current transport record. It takes a fresh ID from the
 * gen_transport_id generator, inserts a bare TRANSPORT row and appends that ID to the owner's
 * version list. In one transaction it then copies every column except the key and audit columns
 * from the previous last version into the new row. Afterwards it selects the new entry and runs
 * DocumentSelectListener; any error shows a message box, and the UI shading is turned off again in
 * every case.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

// -------------------------------------------------------------------------
// TransportVersionCreator - creates a new version of the transport.
// -------------------------------------------------------------------------
final class TransportVersionCreator implements org.eclipse.swt.events.SelectionListener {
    private AddressHelper doc;


    TransportVersionCreator(final AddressHelper doc) {
        this.doc = doc;
    }


    @Override
    public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
        try {
            AppSupport.enableShading();

            doc.counter = 1;

            // =====================================================================
            // DB >>
            int newDavkaId = -1;
            Statement stmt = null;
            ResultSet rst = null;
            stmt = AppContext.connection.createStatement();
            // GEN_ID with step 1, queried from the single-row RDB$DATABASE table, increments the
            // generator and returns the new value.
            rst =
                    stmt.executeQuery("SELECT GEN_ID(gen_transport_id,1) AS NEW_ID FROM RDB$DATABASE;");
            rst.next();
            newDavkaId = Integer.parseInt(rst.getString("NEW_ID"));
            rst.close();
            stmt.close();

            stmt = AppContext.connection.createStatement();
            // The row gets only its key, type, transport number from lastDocNumber and the current
            // period; the copy below fills the other columns. The values are concatenated into the
            // SQL text.
            stmt.executeUpdate("INSERT INTO TRANSPORT (ID, TYP, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC) VALUES ("
                    + newDavkaId
                    + ", "
                    + doc.transportType
                    + ", "
                    + doc.lastDocNumber
                    + ", "
                    + AppContext.periodYear + ", " + AppContext.periodMonth
                    + ");");
            stmt.close();

            if (null != doc.transportRecord) {
                doc.transportRecord.sequence = newDavkaId;
            }

            // davka
            int oldDavkaId = 0;
            // davkaIds is indexed like the list items. Example: with two entries, the old version
            // is davkaIds[1], the new ID goes to davkaIds[2], and the added item becomes entry 2.
            // The array must have room for that index, or the outer catch reports the error.
            oldDavkaId = doc.davkaIds[doc.davkaList.getItemCount() - 1];
            doc.davkaIds[doc.davkaList.getItemCount()] = newDavkaId;
            doc.davkaList.add("k úpravě");

            PreparedStatement pstmt1 = null;
            ResultSet rst1 = null;
            ResultSetMetaData rsmd = null;

            try {
                AppContext.connection.setAutoCommit(false);

                // This updatable, scrollable result set on the new row receives the copied values;
                // the separate query below only supplies the column labels.
                pstmt1 =
                        AppContext.connection.prepareStatement("SELECT * FROM TRANSPORT WHERE (ID = "
                                + newDavkaId + ");", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);

                stmt =
                        AppContext.connection.createStatement();
                rst =
                        stmt.executeQuery("SELECT * FROM TRANSPORT WHERE (ID = "
                                + newDavkaId + ");");
                rsmd = rst.getMetaData();
                rst.close();
                stmt.close();

                // read
                stmt =
                        AppContext.connection.createStatement();
                rst =
                        stmt.executeQuery("SELECT * FROM TRANSPORT WHERE (ID = "
                                + oldDavkaId + ");");
                rst.next();

                rst1 = pstmt1.executeQuery();
                rst1.next();

                // copy values
                String fieldName;
                for (int f = 1; f <= rsmd.getColumnCount(); ++f) {
                    try {
                        fieldName = rsmd.getColumnLabel(f);

                        // The key, the transport number, DAVKA and the audit columns keep the new
                        // row's values, and every other column is copied as a string. A column
                        // that fails to copy is skipped and keeps its inserted value.
                        if ((!fieldName.equalsIgnoreCase("ID"))
                                && (!fieldName.equalsIgnoreCase("TRANSPORT_ID"))
                                && (!fieldName.equalsIgnoreCase("DAVKA"))
                                && (!fieldName.equalsIgnoreCase("CREATED"))
                                && (!fieldName.equalsIgnoreCase("CREATED_BY"))
                                && (!fieldName.equalsIgnoreCase("LAST_CHANGE"))
                                && (!fieldName.equalsIgnoreCase("LAST_CHANGE_BY"))) {
                            rst1.updateString(fieldName, rst.getString(fieldName));
                        }
                    } catch (Exception ex) {
                        // nothing
                    }
                }

                // close
                rst.close();
                stmt.close();

                // The copied values reach the database only through updateRow and become permanent
                // with the commit below.
                rst1.updateRow();

                rst1.close();
                pstmt1.close();

                try {
                    // A commit error is passed on; the rollback in finally then runs in every case,
                    // after a commit too, and auto-commit is restored.
                    AppContext.connection.commit();
                } catch (Exception rex) {
                    throw rex;
                }
            } finally {
                try {
                    AppContext.connection.rollback();
                } catch (Exception rex) {
                }
                try {
                    AppContext.connection.setAutoCommit(true);
                } catch (Exception rex) {
                }
            }

            // Selects the new version, the last entry, before the handler below runs.
            doc.davkaList.select(doc.davkaList.getItemCount() - 1);

            // << DB
            // =====================================================================

            doc.confirmDialog.setVisible(false);
            // Runs the same handler a text modification would, here called directly with a null
            // event.
            new DocumentSelectListener(doc).modifyText(null);

        } catch (Exception ex) {
            // The title shows the document number, and the message adds the exception text below
            // the fixed wording.
            final org.eclipse.swt.widgets.MessageBox errorDialog = new org.eclipse.swt.widgets.MessageBox(doc.shell, 65569);
            errorDialog.setText("Doklad #" + doc.documentNumber);
            errorDialog.setMessage("Došlo k chybě při vytváření nové verze dokladu:\n\n"
                    + ex.getMessage());
            errorDialog.open();
        } finally {
            // Runs on success and on failure, pairing with enableShading at the start.
            AppSupport.disableShading();
        }
    }


    @Override
    public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {
    }
}
