package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

/**
 * Listener výběru v tabulce diagnóz pro ovládání aktivace editačního a mazacího tlačítka
 */
final class DiagnosisButtonsListener implements SelectionListener {

	private DiagnosisPanel owner;

	DiagnosisButtonsListener(DiagnosisPanel owner) {
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent event) {
		try {
			// While editing is disabled the index stays -1, so both buttons stay disabled whatever
			// the selection is.
			int index = -1;
			if (AppContext.editable) {
				index = owner.table.getSelectionIndex();
			}
			owner.editButton.setEnabled(index >= 0);
			owner.deleteButton.setEnabled(index >= 0);
		} catch (Exception e) {
		}
	}

	public final void widgetDefaultSelected(final SelectionEvent event) {
		try {
			int index = -1;
			if (AppContext.editable) {
				index = owner.table.getSelectionIndex();
			}
			owner.editButton.setEnabled(index >= 0);
			owner.deleteButton.setEnabled(index >= 0);
			// A default selection (double click or Enter) forwards a synthetic selection event to
			// the edit button, as if it had been pressed, but only when it is enabled.
			Event otherEvent = new Event();
			otherEvent.widget = owner.editButton;
			if (owner.editButton.isEnabled()) {
				owner.editButton.notifyListeners(SWT.Selection, otherEvent);
			}
		} catch (Exception e) {
		}
	}

}
