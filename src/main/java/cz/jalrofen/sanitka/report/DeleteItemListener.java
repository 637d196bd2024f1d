package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.Statement;
import java.util.Arrays;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Listener pro odstranovani polozek.
 * 
 */
final class DeleteItemListener implements SelectionListener {

	// panel obsahujici UI komponenty
	private CodeListDialog dialog;

	/**
	 * Vytvori se s udanym panelem.
	 * 
	 * @param c
	 *            panel s UI komponentami.
	 */
	DeleteItemListener(CodeListDialog c) {

		// panel obsahujici UI komponenty
		this.dialog = c;
	}

	/**
	 * Asks once, then deletes each selected row from the database and the table, keeping a nearby
	 * row selected.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {

		// vybrane polozky
		int rows[] = this.dialog.table.getSelectionIndices();

		// nikam kliknuto?
		if (rows.length <= 0) {

			// odstranit tlacitko nelze
			this.dialog.deleteButton.setEnabled(false);

			// konec
			return;
		}
		
		// seradit
		Arrays.sort(rows);

		// mazat polozku/polozky
		MessageBox query = new MessageBox(this.dialog.shell, 65732);

		// titulek
		query.setText(AppInfo.getAppName());

		// otazka
		query.setMessage(rows.length == 1 ? "Chcete ze seznamu odstranit položku "
				+ this.dialog.table.getItem(rows[0]).getText() + "?" : "Chcete skutečně odstranit označené položky?");

		// jak se zavrelo?
		int retVal = query.open();

		// jen po potvrzeni
		if (64 != retVal) {
			// Only a return value of 64 from the question box goes on to delete.
			return;
		}

		// The first failure stops the loop; rows deleted before it stay deleted.
		try {

			// povolit hodiny
			AppSupport.enableShading();

			// pro vybrane pozice od konce
			for (int i = rows.length - 1; i >= 0; i--) {

				// index radku
				int idx = rows[i];

				// id zaznamu
				String id = (String)this.dialog.table.getItem(idx).getData("ID");

				// vytvorit statement
				Statement st = AppContext.connection.createStatement();

				// odstranit polozku
				st.executeUpdate("DELETE FROM CISELNIK_SIMPLE WHERE OID = " + id + ";");

				// uzavrit statement
				st.close();

				// odstranit z tabulky
				this.dialog.table.remove(idx);

				// byl to posledni radek?
				if (idx >= this.dialog.table.getItemCount()) {

					// jednu nad
					idx--;
				}

				// vybrat radek
				try {
					// When the last row was removed, the row above is selected; in an empty table
					// the call may throw and is ignored.
					this.dialog.table.select(idx);
				} catch (Exception e1) {
				}
			}
		} catch (Exception e2) {

			// chybova hlaska
			query = new MessageBox(this.dialog.shell, 65569);

			// titulek
			query.setText(AppInfo.getAppName());

			// text
			query.setMessage("Nepodařilo se odstranit položku:\n\n" + e2.getMessage());

			// zobrazit
			query.open();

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
