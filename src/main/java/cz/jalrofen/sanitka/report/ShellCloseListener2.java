package cz.jalrofen.sanitka.report;

final class ShellCloseListener2 implements org.eclipse.swt.events.SelectionListener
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
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		parent.dialogShell.close();
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
