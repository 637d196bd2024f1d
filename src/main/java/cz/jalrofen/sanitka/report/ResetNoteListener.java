package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.a_2;

/**
 * Clears the previous doctor code, reapplies the doctor code, then sets the entry address from the
 * button's selection.
 */
final class ResetNoteListener implements B {
	private FormContext form;

	ResetNoteListener(FormContext context) {
		form = context;
	}

	@Override
	public final void a(A e) {
		a_2 button = (a_2) e.g;

		// Emptying the previous code comes before applyDoctorCode, which runs right after it.
		form.form.previousDoctorCode = "";
		form.form.applyDoctorCode();

		AddressHelper.setEntryAddress(form.form, button.p());
		button.a();
	}

	@Override
	public final void b(A e) {
		this.a(e);
	}
}
