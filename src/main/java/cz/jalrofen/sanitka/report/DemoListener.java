/*
 * Handles the Demo button of RegistrationDialog: a click stores 99 as the dialog's result and
 * closes its shell, so open() returns 99.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class DemoListener implements SelectionListener {
	private RegistrationDialog dialog;


	DemoListener(RegistrationDialog dialog) {
		this.dialog = dialog;
	}


	public final void widgetSelected(SelectionEvent evt) {
		dialog.result = 99;
		dialog.shell.close();
	}


	public final void widgetDefaultSelected(SelectionEvent evt) {
	}
}
