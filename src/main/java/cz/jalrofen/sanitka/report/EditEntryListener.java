package cz.jalrofen.sanitka.report;

final class EditEntryListener implements org.eclipse.swt.c.B
{
	private FileInfoDialog parent;

	EditEntryListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void a(org.eclipse.swt.c.A e)
	{
		// With no row selected, the handler returns early without opening a dialog.
		int row = parent.workplacesTable.bm();

		if(row < 0)
		{
			parent.workplacesTable.c(false);
			return;
		}

		String icp = parent.workplacesTable.h(row).f();
		String workplaceName = parent.workplacesTable.h(row).k(1);
		String specialty = parent.workplacesTable.h(row).k(2);

		// The dialog starts from the row's current values.
		WorkplaceDialog2 dlg = new WorkplaceDialog2(parent, parent.dialogShell, icp, workplaceName, specialty);
		if(dlg.showDialog() != 0)
		{
			org.eclipse.swt.widgets.Q item = parent.workplacesTable.h(row);
			item.a(new String[] {dlg.icp, dlg.workplaceName, dlg.specialty});
			// The edited ICP replaces both the cell text and the item's second value.
			item.b(dlg.icp);
			parent.workplacesTable.aX();
		}

		try
		{
			// Button states are refreshed whether or not the edit was confirmed.
			parent.editWorkplaceButton.c(parent.workplacesTable.bm() >= 0);
		}
		catch(Exception ex)
		{
		}

		try
		{
			parent.removeWorkplaceButton.c(parent.workplacesTable.bm() >= 0);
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
