package cz.jalrofen.sanitka.report;

final class SysdbaListener implements org.eclipse.swt.c.r
{
	private FileInfoDialog parent;

	SysdbaListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void a(org.eclipse.swt.c.q e)
	{
		// The typed text is compared ignoring case and then cleared before the dialog opens.
		if(parent.variableSymbolText.C().equalsIgnoreCase("SYSP"))
		{
			parent.variableSymbolText.b("");
			DistanceCoefficientDialog dlg = new DistanceCoefficientDialog(parent.dialogShell);
			try
			{
      		// Errors from the dialog are ignored.
      		dlg.open();
			}
			catch (Exception ex)
			{
			}
		}
	}
}
