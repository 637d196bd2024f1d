package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class NewUserCancelListener implements SelectionListener {
	private NewUserDialog dialog;


	NewUserCancelListener(NewUserDialog dialog) {
		this.dialog = dialog;
	}


	public final void a(SelectionEvent evt) {
		dialog.shell.bk();
	}


	public final void b(SelectionEvent evt) {
	}
}
