package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Listener přechodu mezi prvky okna TransportCodeSeeder, který daný přechod
 * mimo tlačítko převede na přechod k dalšímu prvku
 */
final class KeyFilterListener implements TraverseListener {

	private TransportCodeSeeder owner;

	KeyFilterListener(TransportCodeSeeder owner) {
		this.owner = owner;
	}

	public final void keyTraversed(final TraverseEvent event) {
		Control c = owner.dialog.getDisplay().getFocusControl();
		// Push buttons (style bit 8) keep their normal traversal; only other widgets are changed.
		if (c instanceof Button
				&& (((Button) c).getStyle() & 8) == 8) {
			return;
		}
		switch (event.detail) {
		// Traversal detail 4 is turned into traversal 16 on the focus control, and doit is set to
		// false to cancel the original move.
		case 4:
			c.traverse(16);
			event.doit = false;
			break;
		}
	}

}
