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
			int index=owner.applyButton.C();
			// Index 0 is never deleted, and a negative index (nothing selected) does nothing.
			if (index<=0) return;
			MessageBox mb=new MessageBox(owner.parentShell,65732);
			mb.setText(AppInfo.getAppName());
			mb.a("Chcete odstranit server "+owner.applyButton.f_(index)+"?");
			int r=mb.open();
			// 64 = Yes
			if (64!=r) return;
			// delete records
			owner.hosts.remove(index);
			owner.portList.remove(index);
			owner.databasePaths.remove(index);
			owner.userList.remove(index);
			owner.fileNames.remove(index);
			// delete record from combo
			owner.applyButton.i(0);
			owner.applyButton.h(index);
		}
		catch (Exception ex) {
			final Exception ie=new Exception("Došlo k chybě:\n\n"+ex.getMessage(),ex);
			AppContext.showError(ie,owner.parentShell);
		}
		// Runs even after an error, so the controls always match the current selection.
		owner.orientationField.c(owner.applyButton.C()>0);
		owner.selectServer(owner.applyButton.C());
	}

}
