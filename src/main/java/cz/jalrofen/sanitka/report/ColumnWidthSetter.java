package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Gives the later date fields the same value and limits as the planned departure, then updates the
 * title.
 */
final class ColumnWidthSetter implements B {
	private DispatchDialog form;

	ColumnWidthSetter(DispatchDialog form) {
		this.form = form;
	}

	public final void a(A event) {
		int width = form.plannedDepartDate.D_();
		int minimum = form.plannedDepartDate.z();
		int maximum = form.plannedDepartDate.y();

		// Each sequence calls f(1) before h and g_, then f again with the copied maximum; keep
		// this order for every field.
		form.plannedArriveDate.f(1);
		form.plannedArriveDate.h(width);
		form.plannedArriveDate.g_(minimum);
		form.plannedArriveDate.f(maximum);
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
		// The title is refreshed once, after all five fields hold the copied values.
		form.updateTitle();
	}

	public final void b(A event) {
	}
}
