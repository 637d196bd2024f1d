/*
 * Closes the cost centre edit dialog's shell when its cancel button is selected, without changing
 * the dialog's saved flag or field values.
 */
package cz.jalrofen.sanitka.report;

final class CostCentreCancelListener implements org.eclipse.swt.events.SelectionListener
{
	private CostCentreEditDialog dialog = null;
	
	CostCentreCancelListener(CostCentreEditDialog theDialog)
	{
		this.dialog = theDialog;
	}

	public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e)
	{
		this.dialog.shell.close(); // close & exit
	}
	public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
