package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

final class RegistrationKeyListener implements TraverseListener {
	private RegistrationDialog dialog;


	RegistrationKeyListener(RegistrationDialog dialog) {
		this.dialog = dialog;
	}


	public final void a(TraverseEvent evt) {
		if (evt.e == SWT.TRAVERSE_ESCAPE) {
			System.exit(0);
			return;
		}

		Control focus = dialog.shell.bz().t();
		
		if (focus instanceof Button) {
			Button button = (Button)focus;
			if (((button.g() & SWT.PUSH) == SWT.PUSH))
				return; // Tlačítka obsluhují Enter sama.
		}
		
		if (evt.e == 4) {
			if (focus == dialog.keyField) {
				if (dialog.okButton.aw()) {
					Event keyEvent = new Event();
					keyEvent.b = dialog.okButton;
					dialog.okButton.b(SWT.CR, keyEvent);
				}
			}
			focus.q(SWT.TRAVERSE_TAB_NEXT);
			evt.d = false;
		}
	}
}
