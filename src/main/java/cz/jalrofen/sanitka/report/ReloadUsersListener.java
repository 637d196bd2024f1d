package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Recomputes the dialog's control states after the event.
 */
final class ReloadUsersListener implements B {

	private FileInfoDialog owner;
	
	ReloadUsersListener(FileInfoDialog owner) {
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
