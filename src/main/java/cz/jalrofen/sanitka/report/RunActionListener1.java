package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

/**
 * Refreshes the form title whenever the event fires.
 */
final class RunActionListener1 implements r {
	private DispatchDialog form;

	RunActionListener1(DispatchDialog form) {
		this.form = form;
	}

	public final void a(q event) {
		form.updateTitle();
	}
}
