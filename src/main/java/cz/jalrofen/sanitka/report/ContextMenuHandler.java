package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

final class ContextMenuHandler implements SelectionListener {

	private WorkplacePickerDialog	owner;

	ContextMenuHandler(WorkplacePickerDialog owner) {
		this.owner = owner;
	}

	/**
	 * OK, Edit and Delete are enabled only while a row is selected, since a negative selection
	 * index means none.
	 */
	public final void widgetSelected(SelectionEvent event) {
		this.owner.okButton.setEnabled(this.owner.table.getSelectionIndex() >= 0);
		this.owner.editButton.setEnabled(this.owner.table.getSelectionIndex() >= 0);
		this.owner.deleteButton.setEnabled(this.owner.table.getSelectionIndex() >= 0);
	}

	/**
	 * Fires a Selection event on the OK button, so this path loads the chosen workplace the same way a
	 * click does.
	 */
	public final void widgetDefaultSelected(SelectionEvent event) {
		Event selectionEvent;
		(selectionEvent = new Event()).widget = this.owner.okButton;
		this.owner.okButton.notifyListeners(SWT.Selection, selectionEvent);
	}

}
