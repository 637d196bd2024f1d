package cz.jalrofen.formeditor;

/**
 * Routes the first callback to fitting the page into the window.
 */
final class ShellResizeForwarder implements org.eclipse.swt.c.B {
	private PrintPreview owner;

	ShellResizeForwarder(PrintPreview printPreview) {
		this.owner = printPreview;
	}

	public final void a(org.eclipse.swt.c.A event) {
		owner.cmdFitWindow();
	}

	public final void b(org.eclipse.swt.c.A event) {
	}
}
