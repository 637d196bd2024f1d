package cz.jalrofen.sanitka;

/**
 * Menu action that closes the main shell.
 */
final class CloseAction extends org.eclipse.swt.c.z {
	@Override
	public final void a(org.eclipse.swt.c.A event) {
		AppContext.mainShell.bk();
	}
}
