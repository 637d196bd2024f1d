package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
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

		// Push buttons (SWT.PUSH) keep their own Return handling.
		if ((control instanceof Button) && (((Button) control).getStyle() & SWT.PUSH) == SWT.PUSH) {
			return;
		}

		// Return moves focus on; on the confirm field it first presses the OK button
  		if (event.detail == SWT.TRAVERSE_RETURN) {
  			// OK is pressed only while it is enabled and only from the confirm field; other fields
  			// just move focus on.
  			if (owner.okButton.isEnabled() && control == owner.confirmField) {
  				Event signal = new Event();
  				signal.widget = owner.okButton;
  				owner.okButton.notifyListeners(SWT.Selection, signal);
  			}
  			// The OK handler may close the dialog and dispose the control, hence the check before
  			// traversing.
  			if (!control.isDisposed()) control.traverse(SWT.TRAVERSE_TAB_NEXT);
  			// Setting doit to false stops the key's default handling once focus has moved.
  			event.doit = false;
  		}
	}
}
