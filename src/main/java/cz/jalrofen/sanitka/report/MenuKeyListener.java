package cz.jalrofen.sanitka.report;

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
		// key code 16777227 (F2) without state bits fires a selection on the button
		if (e.stateMask == 0 && e.keyCode == 16777227) {
			Event event;
			(event = new Event()).widget = menu;
			menu.notifyListeners(13, event);
		}
	}

	@Override
	public final void keyReleased(KeyEvent e) {
	}
}
