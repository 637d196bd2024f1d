package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.a_2;

final class RefreshAndCloseListener implements B {
	private FormContext form;
	private a_2 menu;

	RefreshAndCloseListener(FormContext context, a_2 button) {
		form = context;
		menu = button;
	}

	@Override
	public final void a(A e) {
		form.form.updatePausalTransport();
		form.form.setDateTime(0);
		form.form.controller.refreshSheet();
		menu.a();
	}

	@Override
	public final void b(A e) {
	}
}
