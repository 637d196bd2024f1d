package cz.jalrofen.sanitka.report;

final class ShellCloseListener2 implements org.eclipse.swt.c.B
{
	private FileInfoDialog parent;

	ShellCloseListener2(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	/**
	 * Closes the file info dialog shell.
	 */
	@Override
	public final void a(org.eclipse.swt.c.A e)
	{
		parent.dialogShell.bk();
	}

	@Override
	public final void b(org.eclipse.swt.c.A e)
	{
	}
}
