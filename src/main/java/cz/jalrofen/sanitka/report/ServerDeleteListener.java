/*
 * Deletes the selected saved server from the AddressImport dialog after a Yes/No confirmation. It
 * removes the same index from each of the five per-server lists and from the combo, then
 * re-enables fields and reloads the connection for whatever selection is left.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

/***************************************************************************************************
 * UI Listener.
 */
final class ServerDeleteListener implements SelectionListener {

	private AddressImport owner;


	ServerDeleteListener(AddressImport parent) {
		owner=parent;
	}


	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}


	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			// find data by index
			int index=owner.applyButton.getSelectionIndex();
			// Entry 0 can never be deleted, and -1 means nothing is selected.
			if (index<=0) return;
			// 65732 is APPLICATION_MODAL (65536), NO (128), YES (64) and ICON_QUESTION (4).
			MessageBox mb=new MessageBox(owner.parentShell,65732);
			mb.setText(AppInfo.getAppName());
			mb.setMessage("Chcete odstranit server "+owner.applyButton.getItem(index)+"?");
			int r=mb.open();
			// 64 = Yes
			if (64!=r) return;
			// delete records
			owner.serverList.remove(index);
			owner.portList.remove(index);
			owner.databasePaths.remove(index);
			owner.userList.remove(index);
			owner.passwordList.remove(index);
			// delete record from combo
			owner.applyButton.select(0);
			owner.applyButton.remove(index);
		}
		catch (Exception ex) {
			final Exception ie=new Exception("Došlo k chybě:\n\n"+ex.getMessage(),ex);
			AppContext.showError(ie,owner.parentShell);
		}
		// Runs whether the delete succeeded, was declined or failed. The field is enabled only
		// when an entry other than 0 is selected.
		owner.orientationField.setEnabled(owner.applyButton.getSelectionIndex()>0);
		owner.selectConnection(owner.applyButton.getSelectionIndex());
	}

}
