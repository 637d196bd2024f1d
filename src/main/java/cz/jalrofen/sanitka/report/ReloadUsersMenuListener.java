/*
 * Calls FileInfoDialog.storeSelectedUserRole with the owning dialog whenever its control is
 * selected; a default selection has no effect.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ReloadUsersMenuListener implements SelectionListener {

	private FileInfoDialog owner;
	
	ReloadUsersMenuListener(FileInfoDialog owner) {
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
