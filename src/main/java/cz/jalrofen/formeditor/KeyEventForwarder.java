package cz.jalrofen.formeditor;

/**
 * Key events go through the same shared dispatcher as mouse and focus events.
 */
final class KeyEventForwarder implements org.eclipse.swt.c.n {
	private PrintPreview owner;

	KeyEventForwarder(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	public final void a(org.eclipse.swt.c.m event) {
		PrintPreview.dispatchEvent(owner, event);
	}

	public final void b(org.eclipse.swt.c.m event) {
	}
}
