/*
 * Watches the variable symbol field and, when its text equals SYSP ignoring case, clears it and
 * opens the distance coefficient dialog.
 */
package cz.jalrofen.sanitka.report;

final class SysdbaListener implements org.eclipse.swt.events.ModifyListener
{
	private FileInfoDialog parent;

	SysdbaListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void modifyText(org.eclipse.swt.events.ModifyEvent e)
	{
		if(parent.variableSymbolText.getText().equalsIgnoreCase("SYSP"))
		{
			// Clearing first fires modifyText again, but the empty text no longer matches, so the
			// dialog opens only once.
			parent.variableSymbolText.setText("");
			DistanceCoefficientDialog dlg = new DistanceCoefficientDialog(parent.dialogShell);
			try
			{
      		dlg.open();
			}
			catch (Exception ex)
			{
			}
		}
	}
}
