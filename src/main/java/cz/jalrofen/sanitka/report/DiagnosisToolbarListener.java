/*
 * Keeps the edit and delete buttons of TransportCodeSeeder in step with the code table's
 * selection. A default selection (double click or Enter) also sends a synthetic Selection event to
 * the edit button.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

/**
 * Listener výběru v tabulce TransportCodeSeeder pro aktivaci tlačítek
 */
final class DiagnosisToolbarListener implements SelectionListener {

	private TransportCodeSeeder owner;

	DiagnosisToolbarListener(TransportCodeSeeder owner) {
		this.owner = owner;
	}

	public final void widgetSelected(final SelectionEvent event) {
		try {
			// codeIndex stays -1 when AppContext.editable is false, so both buttons end up
			// disabled whatever is selected.
			int codeIndex = -1;
			if (AppContext.editable) {
				codeIndex = owner.codeTable.getSelectionIndex();
			}
			owner.editButton.setEnabled(codeIndex >= 0);
			owner.connection.setEnabled(codeIndex >= 0);
		} catch (Exception e) {
		}
	}

	public final void widgetDefaultSelected(final SelectionEvent event) {
		try {
			int codeIndex = -1;
			if (AppContext.editable) {
				codeIndex = owner.codeTable.getSelectionIndex();
			}
			owner.editButton.setEnabled(codeIndex >= 0);
			owner.connection.setEnabled(codeIndex >= 0);
			// The event is sent only if the edit button ended up enabled, so read-only mode or an
			// empty selection opens nothing. All exceptions are ignored.
			Event myEvent = new Event();
			myEvent.widget = owner.editButton;
			if (owner.editButton.isEnabled()) {
				owner.editButton.notifyListeners(SWT.Selection, myEvent);
			}
		} catch (Exception e) {
		}
	}

}
