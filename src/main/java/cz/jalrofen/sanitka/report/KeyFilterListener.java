package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;

/**
 * Listener přechodu mezi prvky okna TransportCodeSeeder, který daný přechod
 * mimo tlačítko převede na přechod k dalšímu prvku
 */
final class KeyFilterListener implements G {

	private TransportCodeSeeder owner;

	KeyFilterListener(TransportCodeSeeder owner) {
		this.owner = owner;
	}

	public final void a(final F event) {
		f c = owner.dialog.bz().t();
		// Push buttons (style bit 8) keep their normal traversal; only other widgets are changed.
		if (c instanceof a_2
				&& (((a_2) c).g() & 8) == 8) {
			return;
		}
		switch (event.e) {
		// Traversal detail 4 is turned into traversal 16 on the focus control, and doit is set to
		// false to cancel the original move.
		case 4:
			c.q(16);
			event.d = false;
			break;
		}
	}

}
