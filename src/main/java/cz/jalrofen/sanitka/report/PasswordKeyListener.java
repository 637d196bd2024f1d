package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;
import org.eclipse.swt.widgets.o;

/**
 * Traverse listener
 */
final class PasswordKeyListener implements G {
	
	/**
	 * Dialog instance
	 */
	private PasswordDialog owner = null;

	/**
	 * Constructor
	 * 
	 * @param owner Dialog instance
	 */
	PasswordKeyListener(PasswordDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Handle event
	 * 
	 * @param evt Event object
	 */
	@Override
	public final void a(F evt) {
		PasswordDialog aThis = this.owner;
		//
		f focused = aThis.shell.bz().t();
		if (focused instanceof a_2) {
			a_2 button = (a_2)focused;
			if ((button.g() & 8) == 8) return;
		}
		if (evt.e == 4) {
			// In the password field, trigger the OK button
			if (focused == aThis.passwordField) {
				o event = new o();
				event.b = aThis.okButton;
				aThis.okButton.b(13, event);
			}
			// The traversal is still handed on and cancelled after a possible OK, so the dialog
			// may already be closing.
			focused.q(16);
			evt.d = false;
		}
	}
	
}
