package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Listener tlačítka OK pro zavření dialogu data platnosti
 */
final class DialogOkListener implements B {
	
	private ValidityDateDialog dialog;

	DialogOkListener(ValidityDateDialog dialog) {
		this.dialog = dialog;
	}

	public final void a(final A event) {
		// uzavře dialogové okno
		dialog.dialogShell.bk();
	}

	public final void b(final A event) {
	}

}
