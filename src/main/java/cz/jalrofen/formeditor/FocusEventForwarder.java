package cz.jalrofen.formeditor;

/**
 * Focus events go through the same shared dispatcher as key and mouse events.
 */
final class FocusEventForwarder implements org.eclipse.swt.c.n {
	private PrintPreview owner;

	FocusEventForwarder(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	public final void a(org.eclipse.swt.c.m event) {
		PrintPreview.dispatchEvent(owner, event);
	}

	public final void b(org.eclipse.swt.c.m event) {
	}
}
