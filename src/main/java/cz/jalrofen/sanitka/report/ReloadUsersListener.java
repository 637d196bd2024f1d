/*
 * Passes every selection on its control to FileInfoDialog.storeSelectedUserRole for the owner
 * dialog; default selections are ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ReloadUsersListener implements SelectionListener {

	private FileInfoDialog owner;
	
	ReloadUsersListener(FileInfoDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void widgetSelected(SelectionEvent e) {
		FileInfoDialog.storeSelectedUserRole(this.owner);
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) {
	}
}
