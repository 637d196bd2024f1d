package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.Statement;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.o;

/**
 * Listener tlačítka pro vytvoření nové diagnózy
 */
final class CreateDiagnosisListener implements B {

	private DiagnosisPanel owner;

	CreateDiagnosisListener(DiagnosisPanel owner) {
		this.owner = owner;
	}

	public final void a(final A event) {
		try {
			// Shading is always switched off in the finally block, even when the insert fails.
			AppSupport.enableShading();

			// vytvoření vlastního nového záznamu diagnózy v DB
			int recordId = Database.nextId();
			Statement statement = Database.getConnection().createStatement();
			// The new record gets an empty ID, validity from 1 January of the current application
			// year and validity to 1.1.2100, which acts as open-ended.
			String sql =
					"INSERT INTO "
					+ Database.getTableName()
					+ " (" + Database.columnName("OID") + ", " + Database.columnName("ID") + ", PLATNOST_OD, PLATNOST_DO) "
					+ "VALUES (" + recordId + ", '', '1.1." + AppContext.getYear() + "', '1.1.2100');";
			statement.executeUpdate(sql);
			statement.close();

			// přidání nové prázdné diagnózy na konec jejich seznamu
			DiagnosisRow row = new DiagnosisRow(owner, recordId, "", "", "", null, null);
			// The in-memory list must grow before the table's item count is set, because row text
			// is filled from owner.rows by index.
			owner.rows.add(row);

			// nastaví počet vložených záznamů diagnóz do tabulky a obnoví ji
			owner.table.u(owner.rows.size());
			owner.table.y();
			owner.table.z();
			// označí a zobrazí přidaný poslední záznam diagnózy
			owner.table.m(owner.rows.size() - 1);
			Q emptyRow = owner.table.h(owner.rows.size() - 1);
			owner.table.c(emptyRow);

			// Failures here only affect button states and the edit dialog; the record already
			// exists in the database, so no error box is shown.
			try {
				// podle toho, zda je řádek diagnóz v tabulce označen, nastaví stav editačního tlačítka
				owner.editButton.c(owner.table.bm() >= 0);

				// následně otevře okno pro vyplnění položek založeného řádku diagnóz
				o otherEvent = new o();
				otherEvent.b = owner.editButton;
				owner.editButton.b(13, otherEvent);

				// a podle toho, zda je řádek diagnóz v tabulce označen, nastaví stav mazacího tlačítka
				owner.deleteButton.c(owner.table.bm() >= 0);
			} catch (Exception e) {
			}
		} catch (Exception e) {
			// 65569 combines the error icon with an OK button.
			C messageBox = new C(owner.shell, 65569);
			messageBox.b(AppInfo.getAppName());
			messageBox.a(
					"Došlo k chybě při vytváření nové diagnózy:\n\n"
					+ e.getMessage());
			messageBox.b();
		} finally {
			AppSupport.disableShading();
		}
	}

	public final void b(final A event) {
	}

}
