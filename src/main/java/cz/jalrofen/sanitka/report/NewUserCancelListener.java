/*
 * Closes the new-user dialog's shell without reading any field, so open() returns the result as it
 * stands, which only the submit listener changes.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class NewUserCancelListener implements SelectionListener {
	private NewUserDialog dialog;


	NewUserCancelListener(NewUserDialog dialog) {
		this.dialog = dialog;
	}


	public final void widgetSelected(SelectionEvent evt) {
		dialog.shell.close();
	}


	public final void widgetDefaultSelected(SelectionEvent evt) {
	}
}
