package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Event;

/**
 * Maps the Delete key in the table to a delete-button click.
 */
final class CodeListDialogDeleteKeyListener extends KeyAdapter {
	
	// panel obsahujici UI komponenty
	private CodeListDialog dialog;
	
	/**
	 * Vytvori se s udanym panelem.
	 * @param dialog panel s UI komponentami.
	 */
	CodeListDialogDeleteKeyListener (CodeListDialog dialog) {
		
		// panel obsahujici UI komponenty
		this.dialog = dialog;
	}
	
	/**
	 * Left empty so that Delete acts only once, on release.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		
		// nic
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
		// jen pro DEL
		if (e.stateMask == 0) {
			// Only a plain Delete with no modifier keys, and only while the delete button is
			// enabled.
			if (e.keyCode == SWT.DEL) {
				
				// udalost pro tlacitko
				Event event = new Event();
				
				// nastavit objekt, ktery kliknul
				event.widget = this.dialog.deleteButton;
				
				// kliknout na tlacitko odstranit - pokud lze
				if (this.dialog.deleteButton.isEnabled()) {
					// The synthetic event runs the delete button's own listeners, so the key and a
					// click share one code path.
					this.dialog.deleteButton.notifyListeners(SWT.Selection, event);
				}
			} 
		}
	}
}
