/*
 * After a Yes answer, clears both the stored signature bytes and the path field, which together
 * represent the signature. The remove button is then enabled only while a path is still shown.
 */
package cz.jalrofen.sanitka.report;

final class RemoveSignatureListener implements org.eclipse.swt.events.SelectionListener
{
	private FileInfoDialog parent;

	RemoveSignatureListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		// An empty field means there is no signature, so no question is asked.
		if(parent.signatureText.getText().length() > 0)
		{
			org.eclipse.swt.widgets.MessageBox dialog = new org.eclipse.swt.widgets.MessageBox(parent.dialogShell, 65732);	//modal Yes/No question
			dialog.setText(cz.jalrofen.lib.i.AppInfo.getAppName());
			dialog.setMessage("Chcete odstranit podpis?");
			if(64 == dialog.open())	//Yes
			{
				parent.signatureBytes = null;
				parent.signatureText.setText("");
			}
		}

		try
		{
			parent.removeSignatureButton.setEnabled(parent.signatureText.getText().length() > 0);
		}
		catch(Exception ex)
		{
		}
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
