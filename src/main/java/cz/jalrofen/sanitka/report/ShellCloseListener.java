/*
 * Closes the import window's shell on selection; Shell.close sends the close event to the shell's
 * listeners, so close handlers run as for the window's own close control.
 */
package cz.jalrofen.sanitka.report;

final class ShellCloseListener implements org.eclipse.swt.events.SelectionListener
{
	private AddressImport parent;

	ShellCloseListener(AddressImport parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		parent.parentShell.close();
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
