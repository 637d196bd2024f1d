package cz.jalrofen.sanitka.report;

final class ShellCloseListener implements org.eclipse.swt.c.B
{
	private AddressImport parent;

	ShellCloseListener(AddressImport parent)
	{
		this.parent = parent;
	}

	/**
	 * Closes the parent shell; the second event method is left empty.
	 */
	@Override
	public final void a(org.eclipse.swt.c.A e)
	{
		parent.parentShell.bk();
	}

	@Override
	public final void b(org.eclipse.swt.c.A e)
	{
	}
}
