package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Copies the planned arrival's value and limits to the handover, departure, arrival and return
 * fields, and leaves the title as it is.
 */
final class ColumnCopyListener implements B {
	private DispatchDialog form;

	ColumnCopyListener(DispatchDialog form) {
		this.form = form;
	}

	public final void a(A event) {
		int width = form.plannedArriveDate.D_();
		int minimum = form.plannedArriveDate.z();
		int maximum = form.plannedArriveDate.y();

		// Same call order as ColumnWidthSetter, but taken from the planned arrival rather than the
		// planned departure.
		form.handoverDate.f(1);
		form.handoverDate.h(width);
		form.handoverDate.g_(minimum);
		form.handoverDate.f(maximum);
		form.departDate.f(1);
		form.departDate.h(width);
		form.departDate.g_(minimum);
		form.departDate.f(maximum);
		form.arriveDate.f(1);
		form.arriveDate.h(width);
		form.arriveDate.g_(minimum);
		form.arriveDate.f(maximum);
		form.returnDate.f(1);
		form.returnDate.h(width);
		form.returnDate.g_(minimum);
		form.returnDate.f(maximum);
	}

	public final void b(A event) {
	}
}
