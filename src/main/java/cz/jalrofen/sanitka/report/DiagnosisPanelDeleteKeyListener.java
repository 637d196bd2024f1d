package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Event;

/**
 * Listener klávesy Delete pro mazání diagnóz v tabulce diagnóz
 */
final class DiagnosisPanelDeleteKeyListener extends KeyAdapter {

	private DiagnosisPanel owner;

	DiagnosisPanelDeleteKeyListener(DiagnosisPanel owner) {
		super();
		this.owner = owner;
	}

	public final void keyReleased(KeyEvent event) {
		// Only the Delete key with no modifiers pressed acts; it reuses the delete button's
		// handler, so the same confirmation and checks apply.
		if (event.stateMask == 0 && event.keyCode == SWT.DEL) {
			Event otherEvent = new Event();
			otherEvent.widget = owner.deleteButton;
			// A disabled delete button blocks the key too, e.g. after refresh or without edit
			// rights.
			if (owner.deleteButton.isEnabled()) {
				owner.deleteButton.notifyListeners(SWT.Selection, otherEvent);
			}
		}
	}

	public final void keyPressed(KeyEvent event) {
	}

}
