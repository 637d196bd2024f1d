package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Button variant; does the same refresh as ReloadUsersListener.
 */
final class ReloadUsersButtonListener implements B {

	private FileInfoDialog owner;
	
	ReloadUsersButtonListener(FileInfoDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(A e) {
		FileInfoDialog.refreshControls(this.owner);
	}
	
	@Override
	public final void b(A e) {
	}
}
