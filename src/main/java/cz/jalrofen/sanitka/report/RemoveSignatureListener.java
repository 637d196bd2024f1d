package cz.jalrofen.sanitka.report;

final class RemoveSignatureListener implements org.eclipse.swt.c.B
{
	private FileInfoDialog parent;

	RemoveSignatureListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void a(org.eclipse.swt.c.A e)
	{
		// Nothing is asked when no signature is set.
		if(parent.signatureText.C().length() > 0)
		{
			org.eclipse.swt.widgets.C dialog = new org.eclipse.swt.widgets.C(parent.dialogShell, 65732);	//modal Yes/No question
			dialog.b(cz.jalrofen.lib.i.AppInfo.getAppName());
			dialog.a("Chcete odstranit podpis?");
			if(64 == dialog.b())	//Yes
			{
				// The bytes and the text are cleared together so they stay consistent.
				parent.signatureBytes = null;
				parent.signatureText.b("");
			}
		}

		try
		{
			// The remove button is enabled only while a signature remains.
			parent.removeSignatureButton.c(parent.signatureText.C().length() > 0);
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
