/*
 * Asks for confirmation and removes the selected workplace row from the parent dialog's table. It
 * then re-derives the edit and remove button states from whatever selection remains.
 */
package cz.jalrofen.sanitka.report;

final class RemoveEntryListener implements org.eclipse.swt.events.SelectionListener
{
	private FileInfoDialog parent;

	RemoveEntryListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		int row = parent.workplacesTable.getSelectionIndex();

		// With no selection there is no row to remove, and the buttons are left unchanged.
		if(row < 0)
		{
			return;
		}

		// Column 0 holds the icp value, used only to name the row in the question.
		String icp = parent.workplacesTable.getItem(row).getText();

		org.eclipse.swt.widgets.MessageBox dialog = new org.eclipse.swt.widgets.MessageBox(parent.dialogShell, 65732);	//modal Yes/No question
		dialog.setText(cz.jalrofen.lib.i.AppInfo.getAppName());
		dialog.setMessage("Chcete ze seznamu odstranit IČP " + icp + "?");
		// Any answer other than Yes keeps the row.
		if(64 == dialog.open())	//Yes
			parent.workplacesTable.remove(row);

		try
		{
			parent.editWorkplaceButton.setEnabled(parent.workplacesTable.getSelectionIndex() >= 0);
		}
		catch(Exception ex)
		{
		}

		try
		{
			parent.removeWorkplaceButton.setEnabled(parent.workplacesTable.getSelectionIndex() >= 0);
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
