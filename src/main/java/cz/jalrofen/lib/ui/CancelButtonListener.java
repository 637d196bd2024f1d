/*
 * Closes the dialog's shell when Cancel is pressed, which ends the event loop in showDialog;
 * hasSelection and the chosen IDs are left as they were.
 */
package cz.jalrofen.lib.ui;

final class CancelButtonListener implements org.eclipse.swt.events.SelectionListener
{

	private MunicipalityDialog dialog;

	CancelButtonListener(MunicipalityDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
	{
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		MunicipalityDialog thisObject = dialog;
		thisObject.dialogShell.close();

	}

}
