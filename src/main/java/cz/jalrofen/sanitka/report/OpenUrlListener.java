/*
 * Opens the link target carried in the selection event with the system's default program.
 */
package cz.jalrofen.sanitka.report;

final class OpenUrlListener implements org.eclipse.swt.events.SelectionListener
{
	OpenUrlListener(AboutDialog parent)
	{
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		// For a Link widget, the event text carries the clicked link's href.
		org.eclipse.swt.program.Program.launch(e.text);
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
