/*
 * A click on the registration dialog's exit button ends the whole JVM with status 0 instead of
 * returning a result; the dialog argument is ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ExitListener3 implements SelectionListener {
	ExitListener3(RegistrationDialog dialog) {
	}

	public final void widgetSelected(SelectionEvent evt) {
		System.exit(0);
	}


	public final void widgetDefaultSelected(SelectionEvent evt) {
	}
}
