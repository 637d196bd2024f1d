package cz.jalrofen.formeditor;

/**
 * Passes mouse events on to sheetListener when one is set.
 */
final class FormWindowMouseListener implements org.eclipse.swt.c.n {
	private FormWindow owner;

	FormWindowMouseListener(FormWindow formWindow) {
		this.owner = formWindow;
	}

	public final void a(org.eclipse.swt.c.m event) {
		if (this.owner.sheetListener != null) {
			this.owner.sheetListener.a(event);
		}
	}

	public final void b(org.eclipse.swt.c.m event) {
		if (this.owner.sheetListener != null) {
			this.owner.sheetListener.b(event);
		}
	}
}
