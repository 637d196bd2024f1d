package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;

/**
 * Reakce na vyber v tabulce.
 *
 */
final class SelectionStateListener implements SelectionListener {

	// panel obsahujici UI komponenty
	private CodeListDialog dialog;
	/**
	 * The button enabled or disabled, and clicked, according to the table selection.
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
	SelectionStateListener (CodeListDialog dialog, Button editButton) {

		// panel obsahujici UI komponenty
		this.dialog = dialog;
		this.editButton = editButton;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		
		// Without edit rights the row is forced to -1, so edit and delete stay disabled whatever
		// is selected.
		try {

			// vybrana polozka
			int row = AppContext.editable ? this.dialog.table.getSelectionIndex() : -1;

			// dalsi operace mozne jen s vybranou pozici
			this.editButton.setEnabled(row >= 0);

			// odstraneni povolit jen pri vybrane pozici
			this.dialog.deleteButton.setEnabled(row >= 0);
			
		} catch (Exception e2) {
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

		// Default selection (such as a double click) opens the edit only when the edit button
		// ended up enabled.
		try {
			
			// vybrana polozka
			int row = AppContext.editable ? this.dialog.table.getSelectionIndex() : -1;

			// dalsi operace mozne jen s vybranou pozici
			this.editButton.setEnabled(row >= 0);
			
			// odstraneni povolit jen pri vybrane pozici
			this.dialog.deleteButton.setEnabled(row >= 0);

			// udalost pro tlacitko
			Event event = new Event();
			
			// nastavit objekt, ktery kliknul
			event.widget = this.editButton;
			
			// kliknout na tlacitko upravy - pokud lze
			if (this.editButton.isEnabled()) {
				// Sends a selection event to the edit button, so it runs the same code as a click.
				this.editButton.notifyListeners(SWT.Selection, event);
			}

		} catch (Exception e2) {
		}
	}
}
