package cz.jalrofen.sanitka.report;

/**
 * Closes the dialog without saving, so open() returns 0.
 */
final class CostCentreCancelListener implements org.eclipse.swt.c.B
{
	private CostCentreDialog2 dialog = null;
	
	CostCentreCancelListener(CostCentreDialog2 theDialog)
	{
		this.dialog = theDialog;
	}

	public final void a(final org.eclipse.swt.c.A e)
	{
		this.dialog.shell.bk(); // close & exit
	}
	public final void b(final org.eclipse.swt.c.A e)
	{
	}
}
