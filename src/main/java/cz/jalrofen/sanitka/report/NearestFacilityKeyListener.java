/*
 * Keyboard shortcuts for a form with two buttons: Enter asks the owner form to update its
 * selection, and F2 and F3 without modifiers fire the first and second button's selection
 * listeners as if they were clicked.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;

final class NearestFacilityKeyListener implements KeyListener {
	private Button firstField;
	private Button secondField;
	private FormContext owner;
	NearestFacilityKeyListener(FormContext owner, Button c1, Button c2) {
		this.owner = owner;
		this.firstField = c1;
		this.secondField = c2;
	}
	@Override
	public final void keyPressed(KeyEvent event) {
		// Enter returns at once, so the F2 and F3 checks never see it.
		if (event.character == SWT.CR) {
			owner.updateSelection(16, 1);
			return;
		}
		if (event.stateMask == 0 && event.keyCode == SWT.F2) {
			Event simulatedEvent = new Event();
			simulatedEvent.widget = firstField;
			firstField.notifyListeners(SWT.Selection, simulatedEvent);
		}
		if (event.stateMask == 0 && event.keyCode == SWT.F3) {
			Event simulatedEvent = new Event();
			// The F3 event carries the widget that received the key, not secondField, unlike the
			// F2 event.
			simulatedEvent.widget = event.widget;
			secondField.notifyListeners(SWT.Selection, simulatedEvent);
		}
	}
	@Override
	public final void keyReleased(KeyEvent event) {}
}
