package cz.jalrofen.formeditor;

/**
 * Every mouse event goes through the owner's shared dispatcher; the second callback is ignored.
 */
final class MouseEventForwarder implements org.eclipse.swt.c.n {
	private PrintPreview owner;

	MouseEventForwarder(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	public final void a(org.eclipse.swt.c.m event) {
		PrintPreview.dispatchEvent(owner, event);
	}

	public final void b(org.eclipse.swt.c.m event) {
	}
}
