/*
 * Re-sorts the owner dialog's list whenever the given button is selected. It passes the button's
 * selection state, read at event time, to sortList, and ignores default selection.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class ItemSelectionListener implements SelectionListener {

	private Button widget;

    private WorkplacePickerDialog	owner;

	ItemSelectionListener(WorkplacePickerDialog owner, Button widget) {
		this.owner = owner;
		this.widget = widget;
	}

	public final void widgetSelected(SelectionEvent event) {
		this.owner.sortList(this.widget.getSelection());
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}

}
