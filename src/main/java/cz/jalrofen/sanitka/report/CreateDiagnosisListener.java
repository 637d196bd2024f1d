package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;

/**
 * Listener tlačítka pro vytvoření nové diagnózy
 */
final class CreateDiagnosisListener implements SelectionListener {

	private DiagnosisPanel owner;

	CreateDiagnosisListener(DiagnosisPanel owner) {
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent event) {
		try {
			// Shading is always switched off in the finally block, even when the insert fails.
			AppSupport.enableShading();

			// vytvoření vlastního nového záznamu diagnózy v DB
			int recordId = Database.nextDiagnosisId();
			Statement statement = Database.getConnection().createStatement();
			// The new record gets an empty ID, validity from 1 January of the current application
			// year and validity to 1.1.2100, which acts as open-ended.
			String sql =
					"INSERT INTO "
					+ Database.diagnosisTable()
					+ " (" + Database.mapDiagnosisColumn("OID") + ", " + Database.mapDiagnosisColumn("ID") + ", PLATNOST_OD, PLATNOST_DO) "
					+ "VALUES (" + recordId + ", '', '1.1." + AppContext.year + "', '1.1.2100');";
			statement.executeUpdate(sql);
			statement.close();

			// přidání nové prázdné diagnózy na konec jejich seznamu
			DiagnosisRow row = new DiagnosisRow(owner, recordId, "", "", "", null, null);
			// The in-memory list must grow before the table's item count is set, because row text
			// is filled from owner.rows by index.
			owner.rows.add(row);

			// nastaví počet vložených záznamů diagnóz do tabulky a obnoví ji
			owner.table.setItemCount(owner.rows.size());
			owner.table.clearAll();
			owner.table.deselectAll();
			// označí a zobrazí přidaný poslední záznam diagnózy
			owner.table.setSelection(owner.rows.size() - 1);
			TableItem emptyRow = owner.table.getItem(owner.rows.size() - 1);
			owner.table.showItem(emptyRow);

			// Failures here only affect button states and the edit dialog; the record already
			// exists in the database, so no error box is shown.
			try {
				// podle toho, zda je řádek diagnóz v tabulce označen, nastaví stav editačního tlačítka
				owner.editButton.setEnabled(owner.table.getSelectionIndex() >= 0);

				// následně otevře okno pro vyplnění položek založeného řádku diagnóz
				Event otherEvent = new Event();
				otherEvent.widget = owner.editButton;
				owner.editButton.notifyListeners(SWT.Selection, otherEvent);

				// a podle toho, zda je řádek diagnóz v tabulce označen, nastaví stav mazacího tlačítka
				owner.deleteButton.setEnabled(owner.table.getSelectionIndex() >= 0);
			} catch (Exception e) {
			}
		} catch (Exception e) {
			// 65569 combines the error icon with an OK button.
			MessageBox messageBox = new MessageBox(owner.shell, 65569);
			messageBox.setText(AppInfo.getAppName());
			messageBox.setMessage(
					"Došlo k chybě při vytváření nové diagnózy:\n\n"
					+ e.getMessage());
			messageBox.open();
		} finally {
			AppSupport.disableShading();
		}
	}

	public final void widgetDefaultSelected(final SelectionEvent event) {
	}

}
