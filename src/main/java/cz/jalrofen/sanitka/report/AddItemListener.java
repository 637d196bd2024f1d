package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listener pro pridavani polozek.
 *
 */
final class AddItemListener implements SelectionListener {

	// panel obsahujici UI komponenty
	private CodeListDialog dialog;
	/**
	 * Holds the edit button passed in by the dialog, which is clicked to open the new row.
	 */
	private Button editButton;

	/**
	 * Vytvori se s udanym panelem.
	 *
	 * @param dialog
	 *            panel s UI komponentami.
	 * @param editButton
	 *            tlacitko upravy.
	 */
	AddItemListener(CodeListDialog dialog, Button editButton) {

		// panel obsahujici UI komponenty
		this.dialog = dialog;
		this.editButton = editButton;
	}

	/**
	 * Takes the next OID from the generator, inserts an empty row valid from 1 January of the
	 * start year to 1 January 2100, adds it to the table and opens it for editing.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {

		// vytvorit novou polozku
		try {

			// povolit hodiny
			AppSupport.enableShading();

			// nove ID z generatoru
			Statement st = AppContext.connection.createStatement();

			// vysledek
			ResultSet rs = st.executeQuery("SELECT GEN_ID(gen_ciselnik_simple_id,1) AS NEW_ID FROM RDB$DATABASE;");

			// na zacatek
			rs.next();

			// precist hodnotu
			int newId = Integer.parseInt(rs.getString("NEW_ID"));

			// uzavrit vysledek
			rs.close();

			// uzavrit SELECT
			st.close();

			// vytvorit statement
			st = AppContext.connection.createStatement();

			// vlozit novy zaznam
			st.executeUpdate("INSERT INTO CISELNIK_SIMPLE (OID, TYPE, ID, PLATNOST_OD, PLATNOST_DO)"
					+ " VALUES (" + newId + ", " + this.dialog.type.code + ", " + "'', '1.1."
					+ AppContext.year + "', '1.1.2100');");

			// uzavrit statement
			st.close();

			// novy radek
			TableItem item = new TableItem(this.dialog.table, 0);

			// texty sloupcu
			item.setText(new String[] { "", "", "1.1." + AppContext.year,
					"1.1.2100" });

			// priradit pristup ke konkretni polozce
			item.setData("ID", String.valueOf(newId));

			// vybrat novou polozku
			this.dialog.table.setSelection(this.dialog.table.getItemCount() - 1);

			// otevrit upravu nove polozky
			try {

				// vybrana polozka
				int row = this.dialog.table.getSelectionIndex();

				// dalsi operace mozne jen s vybranou pozici
				this.editButton.setEnabled(row >= 0);

				// udalost vyvolani akce
				Event event = new Event();

				// odkud je vyvolana
				event.widget = this.editButton;

				// kliknout na tlacitko editace
				this.editButton.notifyListeners(SWT.Selection, event);

				// odstranit povolit jen pri vybrane pozici
				this.dialog.deleteButton.setEnabled(this.dialog.table.getSelectionIndex() >= 0);
				
			} catch (Exception e2) {
			}

		} catch (Exception e1) {

			// chyba pri vytvareni
			MessageBox messageBox = new MessageBox(this.dialog.shell, 65569);

			// titulek
			messageBox.setText(AppInfo.getAppName());

			// text
			messageBox.setMessage("Došlo k chybě při vytváření nové položky:\n\n" + e1.getMessage());

			// zobrazit
			messageBox.open();
			// Returns after the error message; shading is still turned off in finally.
			return;

		} finally {

			// vypnout hodiny
			AppSupport.disableShading();
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

		// nic
	}
}
