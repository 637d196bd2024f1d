package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

final class RefreshListener10 implements B {

	private WorkplaceDialog4	owner;

	RefreshListener10(WorkplaceDialog4 owner) {
		this.owner = owner;
	}

	/**
	 * Closes the dialog without setting a result.
	 */
	public final void a(A event) {
		this.owner.dialogShell.bk();
	}

	public final void b(A event) {
	}

}
