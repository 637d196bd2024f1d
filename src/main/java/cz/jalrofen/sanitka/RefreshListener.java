/*
 * Closes the shared TableRow dialog shell each time the widget is selected.
 */
package cz.jalrofen.sanitka;

/*
	Aktualizace výpisu
 */
final class RefreshListener implements org.eclipse.swt.events.SelectionListener
{
	@Override
	public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e)
	{
		TableRow.dialogShell.close();
	}

	/**
	 * Default selection, such as pressing Enter, leaves the dialog open.
	 */
	@Override
	public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
