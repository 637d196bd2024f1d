/*
 * Keeps the edit and delete buttons of a CostCentreDialog in step with its table selection, and on
 * a default selection also passes the action on to the edit button. While
 * AppContext.selectionEnabled is false the index stays at -1, so both buttons are disabled
 * whatever row is selected.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

/**
 * Table selection listener, updates button states
 */
final class ButtonStateListener implements SelectionListener {
	
	/**
	 * Dialog instance
	 */
	private CostCentreDialog owner = null;

	/**
	 * Constructor
	 * 
	 * @param owner Dialog instance
	 */
	ButtonStateListener(CostCentreDialog owner) {
		this.owner = owner;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent evt) {
		try {
			CostCentreDialog dialog = this.owner;
			int index = -1;
			if (AppContext.selectionEnabled)
				index = dialog.table.getSelectionIndex();
			dialog.editButton.setEnabled(index >= 0);
			dialog.deleteButton.setEnabled(index >= 0);
		}
		catch (Exception ex) {
			// Ignored
		}
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent evt) {
		try {
			CostCentreDialog dialog = this.owner;
			int index = -1;
			if (AppContext.selectionEnabled)
				index = dialog.table.getSelectionIndex();
			dialog.editButton.setEnabled(index >= 0);
			dialog.deleteButton.setEnabled(index >= 0);
			// A synthetic selection event fires the edit button's listeners only when a row is
			// selected, so a default selection acts like pressing edit; exceptions are swallowed
			// in both handlers.
			Event event = new Event();
			event.widget = dialog.editButton;
			if (dialog.editButton.isEnabled())
				dialog.editButton.notifyListeners(SWT.Selection, event);
		}
		catch (Exception ex) {
			// Ignored
		}
	}
	
}
