package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/***************************************************************************************************
 * UI Listener.
 */
final class RefreshListener3 implements B {

	private CodeListDialog dialog;


	RefreshListener3(CodeListDialog parent) {
		dialog=parent;
	}


	@Override
	public void a(A e) {
		// Pressing this closes the code list dialog's shell.
		dialog.shell.bk();
	}


	@Override
	public void b(A e) {}

}
