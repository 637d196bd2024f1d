package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;
import org.eclipse.swt.widgets.o;

/***************************************************************************************************
 * UI Listener.
 */
final class LoginKeyListener implements G {

	private LoginDialog dialog;


	LoginKeyListener(LoginDialog parent) {
		dialog=parent;
	}


	@Override
	public void a(F e) {
		f focus=dialog.shell.bz().t();
		// leave Enter to a focused push button
		if (focus instanceof a_2) {
			a_2 button=(a_2)focus;
			if ((button.g()&8)==8) return;
		}
		// 4 = return traversal
		if (e.e==4) {
			// Enter in the password field presses OK. Focus still moves on afterwards, as it does
			// for every field.
			if (focus==dialog.passwordField) {
				o evt=new o();
				evt.b=dialog.okButton;
				dialog.okButton.b(13,evt);
			}
			// move to the next control
			focus.q(16);
			e.d=false;
		}
	}

}
