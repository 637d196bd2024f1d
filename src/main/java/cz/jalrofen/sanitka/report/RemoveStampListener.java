/*
 * After a Yes answer, clears both the stored stamp bytes and the stamp path field. The remove
 * button is then enabled only while a path is still shown.
 */
package cz.jalrofen.sanitka.report;

final class RemoveStampListener implements org.eclipse.swt.events.SelectionListener
{
	private FileInfoDialog parent;

	RemoveStampListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		// An empty field means there is no stamp, so no question is asked.
		if(parent.stampText.getText().length() > 0)
		{
			org.eclipse.swt.widgets.MessageBox dialog = new org.eclipse.swt.widgets.MessageBox(parent.dialogShell, 65732);	//modal Yes/No question
			dialog.setText(cz.jalrofen.lib.i.AppInfo.getAppName());
			dialog.setMessage("Chcete odstranit razítko?");
			if(64 == dialog.open())	//Yes
			{
				parent.stampBytes = null;
				parent.stampText.setText("");
			}
		}

		try
		{
			parent.removeStampButton.setEnabled(parent.stampText.getText().length() > 0);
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
