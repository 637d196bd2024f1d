/*
 * Either kind of selection clears previousDoctorCode, calls applyDoctorCode, then passes the
 * button's checked state to applyDistanceFlags and refocuses the button.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class ResetNoteListener implements SelectionListener {
	private FormContext form;

	ResetNoteListener(FormContext context) {
		form = context;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		Button button = (Button) e.widget;

		// The empty string is set first so applyDoctorCode runs with no previous code stored.
		form.form.previousDoctorCode = "";
		form.form.applyDoctorCode();

		form.form.applyDistanceFlags(button.getSelection());
		button.setFocus();
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
		this.widgetSelected(e);
	}
}
