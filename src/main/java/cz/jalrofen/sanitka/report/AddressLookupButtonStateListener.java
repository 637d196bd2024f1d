package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

/**
 * OK, Edit and Delete are enabled only while a row is selected; a double click picks the row as
 * OK does.
 */
final class AddressLookupButtonStateListener implements SelectionListener {
	private AddressLookup dialog;

	AddressLookupButtonStateListener(AddressLookup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		// A negative index means no row is selected, which disables all three buttons together.
		boolean selected = dialog.table.getSelectionIndex() >= 0;
		dialog.okButton.setEnabled(selected);
		dialog.editButton.setEnabled(selected);
		dialog.deleteButton.setEnabled(selected);
	}

	@Override
	public final void widgetDefaultSelected(SelectionEvent event) {
		// A double click or Enter on a row runs the OK button's listeners, so picking a row takes
		// a single path.
		Event selection = new Event();
		selection.widget = dialog.okButton;
		dialog.okButton.notifyListeners(SWT.Selection, selection);
	}
}
