package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class DemoListener implements SelectionListener {
	private RegistrationDialog dialog;


	DemoListener(RegistrationDialog dialog) {
		this.dialog = dialog;
	}


	public final void a(SelectionEvent evt) {
		dialog.result = 99;
		dialog.shell.bk();
	}


	public final void b(SelectionEvent evt) {
	}
}
