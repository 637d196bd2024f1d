/*
 * Edits the selected workplace row through a modal dialog prefilled with its three columns, writes
 * the confirmed values back into the same row, and resyncs the edit and remove buttons.
 */
package cz.jalrofen.sanitka.report;

final class EditEntryListener implements org.eclipse.swt.events.SelectionListener
{
	private FileInfoDialog parent;

	EditEntryListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		int row = parent.workplacesTable.getSelectionIndex();

		// With no selection there is nothing to edit, so only the edit button is disabled here;
		// the remove button is left as it was.
		if(row < 0)
		{
			parent.editWorkplaceButton.setEnabled(false);
			return;
		}

		// getText with no index reads column 0, the icp value, which is also kept as the row's
		// data.
		String icp = parent.workplacesTable.getItem(row).getText();
		String workplaceName = parent.workplacesTable.getItem(row).getText(1);
		String specialty = parent.workplacesTable.getItem(row).getText(2);

		CompanyWorkplaceEditDialog dlg = new CompanyWorkplaceEditDialog(parent, parent.dialogShell, icp, workplaceName, specialty);
		if(dlg.showDialog() != 0)
		{
			org.eclipse.swt.widgets.TableItem item = parent.workplacesTable.getItem(row);
			item.setText(new String[] {dlg.icp, dlg.workplaceName, dlg.specialty});
			item.setData(dlg.icp);
			// update processes pending repaints, so the changed cells are drawn before the button
			// handling below runs.
			parent.workplacesTable.update();
		}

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
