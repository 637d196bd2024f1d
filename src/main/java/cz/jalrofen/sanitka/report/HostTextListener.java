package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

/**
 * OK is enabled only while the host text holds something besides whitespace.
 */
final class HostTextListener implements r {
	private ConnectionDialog2 dialog;
	
	HostTextListener(ConnectionDialog2 dialog) { 
		this.dialog = dialog;
	}

	@Override
	public final void a(q e) {
		// okButton is created after this listener is registered, so an early call reaches a null
		// button and is swallowed.
		try {
			dialog.okButton.c(!dialog.hostField.C().trim().isEmpty());
		} catch (Exception ex) {}
	}
}
