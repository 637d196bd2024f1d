/*
 * The cancel button of the file info dialog closes the dialog's shell on selection; default
 * selection does nothing.
 */
package cz.jalrofen.sanitka.report;

final class FileInfoCancelListener implements org.eclipse.swt.events.SelectionListener
{
	private FileInfoDialog parent;

	FileInfoCancelListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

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
