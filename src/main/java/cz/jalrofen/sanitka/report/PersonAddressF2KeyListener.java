/*
 * Turns an F2 press with no modifier keys in a PersonDialog into a Selection event on its address
 * button, so that button's own listeners run as if it were clicked. Key releases and every other
 * key are ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Event;

final class PersonAddressF2KeyListener implements KeyListener {
	private PersonDialog owner;

	PersonAddressF2KeyListener(PersonDialog owner) {
		this.owner = owner;
	}

	public final void keyPressed(KeyEvent event) {
		// only the F2 key without modifiers presses the address button
		if (event.stateMask != 0 || event.keyCode != SWT.F2) {
			return;
		}

		Event signal = new Event();
		signal.widget = owner.addressButton;
		owner.addressButton.notifyListeners(SWT.Selection, signal);
	}

	public final void keyReleased(KeyEvent event) {
	}
}
