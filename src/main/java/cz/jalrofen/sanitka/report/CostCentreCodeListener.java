package cz.jalrofen.sanitka.report;

/**
 * Keeps OK enabled only while the code field contains text. Whitespace counts as text here, even
 * though the save trims it.
 */
final class CostCentreCodeListener implements org.eclipse.swt.c.r
{
	private CostCentreDialog2 dialog = null;
	
	CostCentreCodeListener(CostCentreDialog2 theDialog)
	{
		this.dialog = theDialog;
	}


	public final void a(final org.eclipse.swt.c.q e)
	{
		// The length is checked before any trimming, so a code of blank spaces still enables OK.
		dialog.okButton.c(this.dialog.codeField.C().length() > 0);
	}

}
