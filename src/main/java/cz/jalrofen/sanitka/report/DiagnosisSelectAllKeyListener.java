package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener klávesové kombinace Ctrl + A (Select All) pro výběr všech 
 * diagnóz v tabulce diagnóz
 */
final class DiagnosisSelectAllKeyListener implements Listener {

	private DiagnosisPanel owner;

	/**
	 * The owner's table and deleteButton must exist before the first key event arrives.
	 */
	DiagnosisSelectAllKeyListener(DiagnosisPanel owner) {
		this.owner = owner;
	}

	/**
	 * The mask must match exactly, so Ctrl+Shift+A or Ctrl+Alt+A selects nothing.
	 */
	public final void handleEvent(final Event event) {
		// 262144 is the Ctrl modifier mask; both 'a' (97) and 'A' (65) are accepted so Caps Lock
		// does not matter.
		if (event.stateMask == 262144
				&& (event.keyCode == 97 || event.keyCode == 65)) {
			owner.table.selectAll();
			// Select-all enables deletion only if the table actually has rows.
			owner.deleteButton.setEnabled(owner.table.getSelectionCount() > 0);
		}
	}

}
