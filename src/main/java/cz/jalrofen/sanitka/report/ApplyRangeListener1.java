package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.h;
import org.eclipse.swt.c.i;
import org.eclipse.swt.widgets.S;

/**
 * Applies the range 0 to 10 to the widget that sent the event.
 */
final class ApplyRangeListener1 implements i {

	ApplyRangeListener1(DispatchDialog form) {
	}

	public final void a(h event) {
		((S) event.g).av(0, 10);
	}

	public final void a() {
	}
}
