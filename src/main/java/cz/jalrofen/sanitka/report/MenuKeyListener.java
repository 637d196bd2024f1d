/*
 * Lets F2 trigger the stored button from the keyboard: a press with no modifier state builds an
 * Event for the button and sends it as a Selection to the button's own listeners.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;

final class MenuKeyListener implements KeyListener {
	private Button menu;

	MenuKeyListener(FormContext context, Button button) {
		menu = button;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		// F2 without state bits fires a selection on the button
		if (e.stateMask == 0 && e.keyCode == SWT.F2) {
			Event event;
			(event = new Event()).widget = menu;
			menu.notifyListeners(SWT.Selection, event);
		}
	}

	@Override
	public final void keyReleased(KeyEvent e) {
	}
}
