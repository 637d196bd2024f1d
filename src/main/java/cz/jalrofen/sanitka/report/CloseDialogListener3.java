package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Listener tlačítka pro uzavření okna panelu diagnóz
 */
final class CloseDialogListener3 implements B {

	private DiagnosisPanel owner;

	CloseDialogListener3(DiagnosisPanel owner) {
		this.owner = owner;
	}

	public final void a(final A event) {
		// Closes the owning panel's shell, which also ends any event loop waiting on that shell.
		owner.shell.bk();
	}

	public final void b(final A event) {
	}

}
