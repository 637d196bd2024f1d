/*
 * Closes the database-opening dialog's shell when the close button is selected; default selection
 * is ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class OpenDbDialogCloseButtonListener implements SelectionListener {

	private OpenDbDialog owner;
	
	OpenDbDialogCloseButtonListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void widgetSelected(SelectionEvent e) {
		this.owner.shell.close();
	}
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {}
}
