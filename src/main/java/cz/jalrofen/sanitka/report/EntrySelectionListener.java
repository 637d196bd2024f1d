/*
 * Keeps the workplace edit and remove buttons in step with the table selection. On a default
 * selection, such as a double-click or Enter on a row, it edits that row in place just as the edit
 * button does.
 */
package cz.jalrofen.sanitka.report;

final class EntrySelectionListener implements org.eclipse.swt.events.SelectionListener
{
	private FileInfoDialog parent;

	EntrySelectionListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		// Each button is set in its own try, so a failure on one does not stop the other from
		// being updated.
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
		int row = parent.workplacesTable.getSelectionIndex();

		// A default selection without a selected row disables both buttons and opens no dialog.
		if(row < 0)
		{
			try
			{
				parent.editWorkplaceButton.setEnabled(false);
				parent.removeWorkplaceButton.setEnabled(false);
			}
			catch(Exception ex)
			{
			}
			return;
		}

		String icp = parent.workplacesTable.getItem(row).getText();
		String workplaceName = parent.workplacesTable.getItem(row).getText(1);
		String specialty = parent.workplacesTable.getItem(row).getText(2);

		CompanyWorkplaceEditDialog dlg = new CompanyWorkplaceEditDialog(parent, parent.dialogShell, icp, workplaceName, specialty);
		// Zero from showDialog leaves the row untouched; any other result overwrites all three
		// columns and the row data with the dialog's values.
		if(dlg.showDialog() != 0)
		{
			org.eclipse.swt.widgets.TableItem item = parent.workplacesTable.getItem(row);
			item.setText(new String[] {dlg.icp, dlg.workplaceName, dlg.specialty});
			item.setData(dlg.icp);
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
}
