/*
 * Deletes the selected diagnosis rows from the database after the user confirms, then reloads the
 * panel. Table indices pick DiagnosisRow entries in owner.rows, and their ids pick the database
 * rows. All deletes run with auto-commit off and are committed in the finally block.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Listener tlačítka pro smazání daných řádků záznamů diagnóz v tabulce a v DB
 */
final class DeleteDiagnosesListener implements SelectionListener {

	private DiagnosisPanel owner;

	DeleteDiagnosesListener(DiagnosisPanel owner) {
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent event) {
		int[] indices;
		if ((indices = owner.table.getSelectionIndices()).length <= 0) {
			owner.deleteButton.setEnabled(false);
			return;
		}
		Arrays.sort(indices);

		// dotaz, zda uživatel skutečně chce označené diagnózy (řádky/řádek) odstranit
		MessageBox messageBox = new MessageBox(owner.shell, 65732);
		messageBox.setText(AppInfo.getAppName());
		messageBox.setMessage(indices.length == 1 ?
				"Chcete ze seznamu odstranit diagnózu " + owner.table.getItem(indices[0]).getText() + "?" :
				"Chcete skutečně odstranit označené diagnózy?");

		// Any value other than 64 from open() returns before anything is deleted.
		if (64 != messageBox.open()) {
			return;
		}
		try {
			AppSupport.enableShading();

			Database.getConnection().setAutoCommit(false);
			// When every table row is selected, one DELETE with no WHERE clause empties the whole
			// diagnosis table, including any rows the panel does not list.
			if (indices.length == owner.table.getItemCount()) {
				Statement statement = Database.getConnection().createStatement();
				String sql = "DELETE FROM " + Database.diagnosisTable();
				statement.executeUpdate(sql);
			}
			else {
				PreparedStatement statement = Database.getConnection().prepareStatement(
						"DELETE FROM " + Database.diagnosisTable() + " WHERE " + Database.diagnosisIdColumn() + " = ?;");
				// Each row is looked up by its table index and its id is bound as text. owner.rows
				// is not changed inside the loop, so walking the indices backwards does not change
				// which rows go.
				for (int i = indices.length - 1 ; i >= 0 ; i--) {
					int index = indices[i];
					DiagnosisRow row = owner.rows.get(index);
					statement.setString(1, String.valueOf(row.id));
					statement.executeUpdate();
				}
			}
		} catch (Exception e) {
			MessageBox messageBox2 = new MessageBox(owner.shell, 65569);
			messageBox2.setText(AppInfo.getAppName());
			messageBox2.setMessage(
					"Nepodařilo se odstranit diagnóz" + (indices.length > 1 ? "y" : "u") + ":\n\n"
					+ e.getMessage());
			messageBox2.open();
		} finally {
			// Commit runs after success and after failure alike, and nothing here rolls back, so
			// deletes executed before an error stay committed. Each cleanup step has its own try,
			// so the refresh and the shading reset still run.
			try {
				Database.getConnection().commit();
			} catch (Exception e) {
			}
			try {
				Database.getConnection().setAutoCommit(true);
			} catch (Exception e) {
			}
			try {
				owner.refresh();
			} catch (Exception e) {
			}
			AppSupport.disableShading();
		}
	}

	public final void widgetDefaultSelected(final SelectionEvent event) {
	}

}
