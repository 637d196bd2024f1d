package cz.jalrofen.formeditor;

/**
 * Routes the first callback to printing; the second callback is ignored.
 */
final class ShellOpenForwarder implements org.eclipse.swt.c.B {
	private PrintPreview owner;

	ShellOpenForwarder(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	public final void a(org.eclipse.swt.c.A event) {
		owner.printDocument();
	}

	public final void b(org.eclipse.swt.c.A event) {
	}
}
