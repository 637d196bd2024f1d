/*
 * Keeps the code field, and the rename field when one exists, enabled only while the owner's list
 * has a selected entry. A default selection (double click or Enter) also fires a Selection event
 * on the code field, as if it were pressed.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

/***************************************************************************************************
 * UI Listener.
 */
final class AddressImportFileSelectionListener implements SelectionListener {

	private AddressImport owner;


	AddressImportFileSelectionListener(AddressImport parent) {
		owner=parent;
	}


	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			owner.codeField.setEnabled(owner.dialogPanel.getSelectionIndex()>=0);
			// renameField may be null, so it is checked before use.
			if (owner.renameField!=null) owner.renameField.setEnabled(owner.dialogPanel.getSelectionIndex()>=0);
		}
		catch (Exception ex) {
			// ignore
		}
	}


	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		try {
			owner.codeField.setEnabled(owner.dialogPanel.getSelectionIndex()>=0);
			Event event=new Event();
			event.widget=owner.codeField;
			// The event names the code field as its widget, so that field's own selection
			// listeners run as on a real press; the rename field is not updated on this path.
			owner.codeField.notifyListeners(SWT.Selection,event);
		}
		catch (Exception ex) {
			// ignore
		}
	}

}
