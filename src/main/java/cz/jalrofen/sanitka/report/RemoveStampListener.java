package cz.jalrofen.sanitka.report;

final class RemoveStampListener implements org.eclipse.swt.c.B
{
	private FileInfoDialog parent;

	RemoveStampListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void a(org.eclipse.swt.c.A e)
	{
		// Nothing is asked when no stamp is set.
		if(parent.stampText.C().length() > 0)
		{
			org.eclipse.swt.widgets.C dialog = new org.eclipse.swt.widgets.C(parent.dialogShell, 65732);	//modal Yes/No question
			dialog.b(cz.jalrofen.lib.i.AppInfo.getAppName());
			dialog.a("Chcete odstranit razítko?");
			if(64 == dialog.b())	//Yes
			{
				// Both the bytes and the text are cleared together so they stay consistent.
				parent.stampBytes = null;
				parent.stampText.b("");
			}
		}

		try
		{
			// The remove button is enabled only while a stamp remains.
			parent.removeStampButton.c(parent.stampText.C().length() > 0);
		}
		catch(Exception ex)
		{
		}
	}

	@Override
	public final void b(org.eclipse.swt.c.A e)
	{
	}
}
