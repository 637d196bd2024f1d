/*
 * Recalculates the transport code from the kilometres and then the date and time, refreshes the
 * sheet and marks the form dirty. A default selection does exactly the same.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ResetListener implements SelectionListener {
	private FormContext owner;
	ResetListener(FormContext owner) {
		this.owner = owner;
	}
	@Override
	public final void widgetSelected(SelectionEvent event) {
		// An exception in either step is dropped, so the sheet is still refreshed and marked
		// dirty. If the first step throws, setDateTime is skipped.
		try {
			owner.form.applyTransportCodeByKm();
			owner.form.setDateTime(0);
		} catch (Exception err) {}
		owner.form.controller.refreshSheet();
		owner.form.controller.dirty = true;
		owner.dirty = true;
	}
	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {
		widgetSelected(event);
	}
}
