package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Shows only the addresses the user selected, or all; the choice becomes the default of the next
 * dialog of the same mode.
 */
final class FlagToggleListener implements SelectionListener {
	private AddressLookup dialog;

	FlagToggleListener(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		dialog.onlySelected = dialog.selectedOnlyCheck.getSelection();
		// A non-null selectedAddressIco marks editing mode, which keeps a remembered default
		// separate from the plain lookup.
		if (dialog.selectedAddressIco != null) {
			AddressLookup.defaultOnlySelectedWhenEditing = dialog.onlySelected;
		} else {
			AddressLookup.defaultOnlySelected = dialog.onlySelected;
		}
		// The flag is stored before the refresh, so the list is rebuilt with the new choice.
		dialog.refreshList();
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}
