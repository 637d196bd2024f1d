/*
 * On selection it updates the pausal transport, recalculates with setDateTime(0) and refreshes the
 * sheet, in that order, then returns focus to the stored button; default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class RefreshAndCloseListener implements SelectionListener {
	private FormContext form;
	private Button menu;

	RefreshAndCloseListener(FormContext context, Button button) {
		form = context;
		menu = button;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		form.form.updatePausalTransport();
		form.form.setDateTime(0);
		form.form.controller.refreshSheet();
		menu.setFocus();
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
	}
}
