/*
 * Enables the dialog's OK button only while the code field holds at least one character, and
 * checks again on each text change.
 */
package cz.jalrofen.sanitka.report;

final class CostCentreCodeListener implements org.eclipse.swt.events.ModifyListener
{
	private CostCentreEditDialog dialog = null;
	
	CostCentreCodeListener(CostCentreEditDialog theDialog)
	{
		this.dialog = theDialog;
	}


	public final void modifyText(final org.eclipse.swt.events.ModifyEvent e)
	{
		dialog.okButton.setEnabled(this.dialog.codeField.getText().length() > 0);
	}

}
