package cz.jalrofen.formeditor;

/**
 * Routes the first callback to the owner's printer choice; the second callback is ignored.
 */
final class ShellCloseForwarder implements org.eclipse.swt.c.B {
	private PrintPreview owner;

	ShellCloseForwarder(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	public final void a(org.eclipse.swt.c.A event) {
		owner.choosePrinter();
	}

	public final void b(org.eclipse.swt.c.A event) {
	}
}
