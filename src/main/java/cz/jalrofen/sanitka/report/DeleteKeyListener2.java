package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.l;
import org.eclipse.swt.c.m;
import org.eclipse.swt.widgets.o;

/**
 * Listener klávesy Delete pro mazání diagnóz v tabulce diagnóz
 */
final class DeleteKeyListener2 extends l {

	private DiagnosisPanel owner;

	DeleteKeyListener2(DiagnosisPanel owner) {
		super();
		this.owner = owner;
	}

	public final void b(m event) {
		// Only the Delete key (127) with no modifiers pressed acts; it reuses the delete button's
		// handler, so the same confirmation and checks apply.
		if (event.c == 0 && event.b == 127) {
			o otherEvent = new o();
			otherEvent.b = owner.deleteButton;
			if (owner.deleteButton.aN()) {
				owner.deleteButton.b(13, otherEvent);
			}
		}
	}

	public final void a(m event) {
	}

}
