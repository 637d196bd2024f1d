package cz.jalrofen.sanitka.report;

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
	 * @param c panel s UI komponentami.
	 */
	CodeListDialogDeleteKeyListener (CodeListDialog c) {
		
		// panel obsahujici UI komponenty
		this.dialog = c;
	}
	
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
			if (e.keyCode == 127) {
				
				// udalost pro tlacitko
				Event event = new Event();
				
				// nastavit objekt, ktery kliknul
				event.widget = this.dialog.deleteButton;
				
				// kliknout na tlacitko odstranit - pokud lze
				if (this.dialog.deleteButton.isEnabled()) {
					this.dialog.deleteButton.notifyListeners(13, event);
				}
			} 
		}
	}
}
