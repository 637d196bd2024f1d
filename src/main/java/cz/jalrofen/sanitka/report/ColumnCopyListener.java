/*
 * Copies the date from plannedArriveDate into the handover, pickup, arrive and return date fields
 * when a selection event fires.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ColumnCopyListener implements SelectionListener {
	private DispatchDialog form;

	ColumnCopyListener(DispatchDialog form) {
		this.form = form;
	}

	public final void widgetSelected(SelectionEvent event) {
		// Despite their names, width, minimum and maximum hold the source year, month and day.
		int width = form.plannedArriveDate.getYear();
		int minimum = form.plannedArriveDate.getMonth();
		int maximum = form.plannedArriveDate.getDay();

		// Day 1 is set before year and month, so no step pairs an old day 31 with a shorter month;
		// the copied day is applied last.
		form.handoverDate.setDay(1);
		form.handoverDate.setYear(width);
		form.handoverDate.setMonth(minimum);
		form.handoverDate.setDay(maximum);
		form.pickupDate.setDay(1);
		form.pickupDate.setYear(width);
		form.pickupDate.setMonth(minimum);
		form.pickupDate.setDay(maximum);
		form.arriveDate.setDay(1);
		form.arriveDate.setYear(width);
		form.arriveDate.setMonth(minimum);
		form.arriveDate.setDay(maximum);
		form.returnDate.setDay(1);
		form.returnDate.setYear(width);
		form.returnDate.setMonth(minimum);
		form.returnDate.setDay(maximum);
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}
