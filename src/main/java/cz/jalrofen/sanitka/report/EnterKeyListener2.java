package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.m;
import org.eclipse.swt.c.n;
import org.eclipse.swt.widgets.o;

/**
 * Presses the address button when F2 is released.
 */
final class EnterKeyListener2 implements n {
	private PersonDialog owner;

	EnterKeyListener2(PersonDialog owner) {
		this.owner = owner;
	}

	public final void a(m event) {
		// only the F2 key without modifiers presses the address button
		if (event.c != 0 || event.b != 0x100000b) {
			return;
		}

		o signal = new o();
		signal.b = owner.addressButton;
		owner.addressButton.b(13, signal);
	}

	public final void b(m event) {
	}
}
