package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Closes the dialog without touching result, so open() returns 0.
 */
final class CloseButtonListener2 implements B {

	private OpenDbDialog owner;
	
	CloseButtonListener2(OpenDbDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void a(A e) {
		this.owner.shell.bk();
	}
	@Override
	public final void b(A e) {}
}
