package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;

/**
 * Same F2 and F3 shortcuts as NearestFacilityKeyListener, but without Enter handling. The owner argument is
 * not kept.
 */
final class NearestFacilityShortcutKeyListener implements KeyListener {
	private Button firstField;
	private Button secondField;
	/**
	 * owner is not stored, so this listener never uses it.
	 */
	NearestFacilityShortcutKeyListener(FormContext owner, Button c1, Button c2) {
		this.firstField = c1;
		this.secondField = c2;
	}
	@Override
	public final void keyPressed(KeyEvent event) {
		// Enter is not handled here and keeps its normal effect.
		if (event.stateMask == 0 && event.keyCode == SWT.F2) {
			Event simulatedEvent = new Event();
			simulatedEvent.widget = firstField;
			firstField.notifyListeners(SWT.Selection, simulatedEvent);
		}
		if (event.stateMask == 0 && event.keyCode == SWT.F3) {
			Event simulatedEvent = new Event();
			// As in NearestFacilityKeyListener, F3 passes the source widget of the key event.
			simulatedEvent.widget = event.widget;
			// Only secondField's listeners run, but the event's widget is the widget that got the
			// key.
			secondField.notifyListeners(SWT.Selection, simulatedEvent);
		}
	}
	@Override
	public final void keyReleased(KeyEvent event) {}
}
