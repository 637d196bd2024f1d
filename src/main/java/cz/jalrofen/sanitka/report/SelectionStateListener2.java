package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.o;

/***************************************************************************************************
 * UI Listener.
 */
final class SelectionStateListener2 implements B {

	private AddressImport owner;


	SelectionStateListener2(AddressImport parent) {
		owner=parent;
	}


	@Override
	public void a(A e) {
		try {
			// Both controls are enabled only while a row is selected (index >= 0).
			owner.codeField.c(owner.dialogPanel.bm()>=0);
			if (owner.renameField!=null) owner.renameField.c(owner.dialogPanel.bm()>=0);
		}
		catch (Exception ex) {
			// ignore
		}
	}


	@Override
	public void b(A e) {
		try {
			owner.codeField.c(owner.dialogPanel.bm()>=0);
			o event=new o();
			// This fires a selection on codeField, so its own listener runs as if it had been
			// clicked.
			event.b=owner.codeField;
			// 13 = selection event
			owner.codeField.b(13,event);
		}
		catch (Exception ex) {
			// ignore
		}
	}

}
