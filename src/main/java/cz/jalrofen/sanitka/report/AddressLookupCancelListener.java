/*
 * Closes the address lookup dialog's shell when the cancel button is selected; the
 * default-selection event is ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class AddressLookupCancelListener implements SelectionListener {
	private AddressLookup dialog;

	AddressLookupCancelListener(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		dialog.shell.close();
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}
