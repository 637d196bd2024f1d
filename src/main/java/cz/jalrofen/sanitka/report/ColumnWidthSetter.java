/*
 * Propagates the plannedDepartDate date to plannedArriveDate and the four later date fields of the
 * DispatchDialog, then refreshes the dialog title.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ColumnWidthSetter implements SelectionListener {
	private DispatchDialog form;

	ColumnWidthSetter(DispatchDialog form) {
		this.form = form;
	}

	public final void widgetSelected(SelectionEvent event) {
		// width, minimum and maximum carry the source year, month and day, and each target
		// receives all three.
		int width = form.plannedDepartDate.getYear();
		int minimum = form.plannedDepartDate.getMonth();
		int maximum = form.plannedDepartDate.getDay();

		// Each sequence calls setDay(1) before setYear and setMonth, then setDay again with the copied maximum; keep
		// this order for every field.
		form.plannedArriveDate.setDay(1);
		// Example: a target at the 31st that receives the 15th of a 30-day month goes through day
		// 1 of the new month, never the 31st of it, before day 15 is set.
		form.plannedArriveDate.setYear(width);
		form.plannedArriveDate.setMonth(minimum);
		form.plannedArriveDate.setDay(maximum);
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
		// updateTitle is called only after all five fields hold the new date.
		form.updateTitle();
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}
