package cz.jalrofen.sanitka.report;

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
		// Only the Delete key (127) with no modifiers pressed acts; it reuses the delete button's
		// handler, so the same confirmation and checks apply.
		if (event.stateMask == 0 && event.keyCode == 127) {
			Event otherEvent = new Event();
			otherEvent.widget = owner.deleteButton;
			if (owner.deleteButton.isEnabled()) {
				owner.deleteButton.notifyListeners(13, otherEvent);
			}
		}
	}

	public final void keyPressed(KeyEvent event) {
	}

}
