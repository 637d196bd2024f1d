package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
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
		// Push buttons (SWT.PUSH) keep their normal traversal; only other widgets are changed.
		if (c instanceof Button
				&& (((Button) c).getStyle() & SWT.PUSH) == SWT.PUSH) {
			return;
		}
		switch (event.detail) {
		// The Return traversal is turned into a move to the next tab item on the focus control, and
		// doit is set to false to cancel the original move.
		case SWT.TRAVERSE_RETURN:
			c.traverse(SWT.TRAVERSE_TAB_NEXT);
			event.doit = false;
			break;
		}
	}

}
