package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Listener pro upravu polozek.
 *
 */
final class EditItemListener implements SelectionListener {

	// panel obsahujici UI komponenty
	private CodeListDialog dialog;
	/**
	 * Disabled when the edit is started with no row selected.
	 */
	private Button editButton;

	/**
	 * Vytvori se s udanym panelem.
	 *
	 * @param c panel s UI komponentami.
	 * @param b tlacitko upravy.
	 */
	EditItemListener (CodeListDialog c, Button b) {

		// panel obsahujici UI komponenty
		this.dialog = c;
		this.editButton = b;
	}

	/**
	 * Opens the edit dialog for the selected row and writes the returned values back only when it
	 * closes with a nonzero result.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {

		// nikam kliknuto nebo nevybrane?
		int row = this.dialog.table.getSelectionIndex();

		// vybrana polozka?
		if (row < 0) {

			// rusit edit
			this.editButton.setEnabled(false);
			// Nothing is selected, so the button is disabled and no dialog opens.
			return;
		}

		// vybrana
		String id = (String)this.dialog.table.getItem(row).getData("ID");

		// dialog pro upravu polozky
		try {

			// nacist parametry
			SimpleCatalogDialog edit = new SimpleCatalogDialog (this.dialog.shell, id);

			// zobrazit dialog
			if (edit.open() != 0) {

				// nastavit hodnoty
				this.dialog.table.getItem(row).setText(new String[] {edit.code, edit.description, edit.validFrom, edit.validTo});

				// priradit pristup ke konkretni polozce
				this.dialog.table.getItem(row).setData("ID", edit.oid);
			}

		} catch (Exception e2) {

			// chyba pri zmene, hlaska
			MessageBox error = new MessageBox (this.dialog.shell, 65569);

			// titulek
			error.setText(AppInfo.getAppName());

			// text
			error.setMessage(e2.getMessage() != null ? e2.getMessage() : e2.toString());

			// zobrazit
			error.open();
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

		// nic
	}
}
