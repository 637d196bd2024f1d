/*
 * Opens DiagnosisDialog for the selected diagnosis and copies the returned id, code and
 * description into its DiagnosisRow. It then rereads that row's validity dates from the database
 * and clears the table so the row is drawn again. Any failure is shown in a message box.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.i.AppInfo;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Listener editačního tlačítka na zobrazení modálního dialogu pro 
 * úpravu vybrané diagnózy
 */
final class LoadDiagnosisListener implements SelectionListener {

	private DiagnosisPanel owner;

	LoadDiagnosisListener(DiagnosisPanel owner) {
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent event) {
		int index;
		// With nothing selected there is nothing to edit, so the button is disabled instead.
		if ((index = owner.table.getSelectionIndex()) < 0) {
			owner.editButton.setEnabled(false);
			return;
		}
		DiagnosisRow row = owner.rows.get(index);
		String recordId = String.valueOf(row.id);
		try {
			DiagnosisDialog dialog = new DiagnosisDialog(owner.shell, recordId);
			// načte hodnoty položek diagnózy, které uživatel 
			// zadal/změnil v modálním dialogu, do dané diagnózy
			if (dialog.open() != 0) {
				// A diagnosisId that is not a number throws NumberFormatException here, which the
				// outer catch reports.
				row.id = Integer.parseInt(dialog.diagnosisId);
				row.code = dialog.code;
				row.description = dialog.description;
			}
			// načte z DB data platnosti vybrané diagnózy; 
			// pokud je nelze přečíst, zůstanou prázdná
			Statement statement = Database.getConnection().createStatement();
			try {
			ResultSet result = statement.executeQuery("SELECT * FROM " + Database.diagnosisTable() + " WHERE " + Database.diagnosisIdColumn() + " = " + row.id + ";");
			if (result.next()) {
				Date validFrom = null;
				Date validTo = null;
				// Each date is read in its own try, so an unreadable PLATNOST_OD still lets
				// PLATNOST_DO be read. A failed read leaves that field null.
				try {
					validFrom = result.getDate("PLATNOST_OD");
				} catch (Exception e) {
				}
				try {
					validTo = result.getDate("PLATNOST_DO");
				} catch (Exception e) {
				}
				row.validFrom = validFrom;
				row.validTo = validTo;
			}
			} finally {
				statement.close();
			}
			// Clearing all items makes the table fetch the row text again, so the edited values
			// and dates are displayed.
			owner.table.clearAll();
		} catch (Exception e) {
			MessageBox messageBox = new MessageBox(owner.shell, 65569);
			messageBox.setText(AppInfo.getAppName());
			messageBox.setMessage(e.getMessage());
			messageBox.open();
		}
	}

	public final void widgetDefaultSelected(final SelectionEvent event) {
	}

}
