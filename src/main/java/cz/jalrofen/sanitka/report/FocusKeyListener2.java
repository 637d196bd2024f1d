package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;
import org.eclipse.swt.widgets.o;

/**
 * Moves focus on with the Return key and submits the form from the confirm field.
 */
final class FocusKeyListener2 implements G {
	private PasswordChangeDialog owner;

	FocusKeyListener2(PasswordChangeDialog owner) {
		this.owner = owner;
	}

	public final void a(F event) {
		f control = owner.shell.bz().t();

		// Controls whose style includes bit 8 keep their own Return handling.
		if ((control instanceof a_2) && (((a_2) control).g() & 8) == 8) {
			return;
		}

		// Return moves focus on; on the confirm field it first presses the OK button
  		if (event.e == 4) {
  			if (owner.okButton.aN() && control == owner.confirmField) {
  				o signal = new o();
  				signal.b = owner.okButton;
  				owner.okButton.b(13, signal);
  			}
  			control.q(16);
  			// Setting d to false stops the key's default handling once focus has moved.
  			event.d = false;
  		}
	}
}
