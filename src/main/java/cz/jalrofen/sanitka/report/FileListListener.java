/*
 * Keeps OpenDbDialog's OK and delete buttons enabled only while a file row is selected. A default
 * selection of a row is turned into a Selection event on the OK button, so the file opens through
 * OpenButtonListener.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

final class FileListListener implements SelectionListener {

	private OpenDbDialog owner;
	
	FileListListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		try {
			this.owner.okButton.setEnabled(this.owner.fileList.getSelectionIndex() >= 0);
			
			// The delete button exists only for the SYSDBA login, hence the null check.
			if (this.owner.deleteButton != null) 
				this.owner.deleteButton.setEnabled(this.owner.fileList.getSelectionIndex() >= 0);
		}
		catch (Exception ex) {
		}
	}
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
		try {
			this.owner.okButton.setEnabled(this.owner.fileList.getSelectionIndex() >= 0);
			Event evt = new Event();
			evt.widget = this.owner.okButton;
			this.owner.okButton.notifyListeners(SWT.Selection, evt);
		}
		catch (Exception ex) {
		}
	}
}
