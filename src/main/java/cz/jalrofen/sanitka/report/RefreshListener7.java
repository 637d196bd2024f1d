package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the dialog without setting a result.
 */
final class RefreshListener7 implements SelectionListener {
	private AddressLookup dialog;

	RefreshListener7(AddressLookup dialog) {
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
