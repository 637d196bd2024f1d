package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Moves focus on with the Return key and submits the form from the confirm field.
 */
final class PasswordChangeFocusKeyListener implements TraverseListener {
	private PasswordChangeDialog owner;

	PasswordChangeFocusKeyListener(PasswordChangeDialog owner) {
		this.owner = owner;
	}

	public final void keyTraversed(TraverseEvent event) {
		Control control = owner.shell.getDisplay().getFocusControl();

		// Controls whose style includes bit 8 keep their own Return handling.
		if ((control instanceof Button) && (((Button) control).getStyle() & 8) == 8) {
			return;
		}

		// Return moves focus on; on the confirm field it first presses the OK button
  		if (event.detail == 4) {
  			if (owner.okButton.isEnabled() && control == owner.confirmField) {
  				Event signal = new Event();
  				signal.widget = owner.okButton;
  				owner.okButton.notifyListeners(13, signal);
  			}
  			if (!control.isDisposed()) control.traverse(16);
  			// Setting d to false stops the key's default handling once focus has moved.
  			event.doit = false;
  		}
	}
}
