/*
 * Adds a workplace row to the parent dialog's table through a modal edit dialog, then resyncs the
 * edit and remove buttons with the table selection.
 */
package cz.jalrofen.sanitka.report;

final class AddEntryListener implements org.eclipse.swt.events.SelectionListener
{
	private FileInfoDialog parent;

	AddEntryListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		CompanyWorkplaceEditDialog dlg = new CompanyWorkplaceEditDialog(parent, parent.dialogShell);
		// A nonzero result from showDialog means the entry was confirmed; on zero nothing is
		// added, and only the button states are refreshed.
		if(dlg.showDialog() != 0)
		{
			org.eclipse.swt.widgets.TableItem item = new org.eclipse.swt.widgets.TableItem(parent.workplacesTable, 0);
			item.setText(new String[] {dlg.icp, dlg.workplaceName, dlg.specialty});
			item.setData(dlg.icp);
			// Selects the new last row; a programmatic select sends no selection event, so the
			// button states below are set by hand.
			parent.workplacesTable.select(parent.workplacesTable.getItemCount() - 1);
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
