package cz.jalrofen.sanitka.report;

final class EntrySelectionListener implements org.eclipse.swt.c.B
{
	private FileInfoDialog parent;

	EntrySelectionListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	/**
	 * Edit and remove are enabled only while a row is selected.
	 */
	@Override
	public final void a(org.eclipse.swt.c.A e)
	{
		try
		{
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
		// This second event method opens the same edit dialog as EditEntryListener.
		int row = parent.workplacesTable.bm();

		if(row < 0)
		{
			parent.workplacesTable.c(false);
			return;
		}

		// The first value is taken as the ICP; columns 1 and 2 hold the name and specialty.
		String icp = parent.workplacesTable.h(row).f();
		String workplaceName = parent.workplacesTable.h(row).k(1);
		String specialty = parent.workplacesTable.h(row).k(2);

		WorkplaceDialog2 dlg = new WorkplaceDialog2(parent, parent.dialogShell, icp, workplaceName, specialty);
		// A zero result counts as cancel and leaves the row untouched.
		if(dlg.showDialog() != 0)
		{
			org.eclipse.swt.widgets.Q item = parent.workplacesTable.h(row);
			item.a(new String[] {dlg.icp, dlg.workplaceName, dlg.specialty});
			// The item's second value is refreshed too, so it matches the edited ICP.
			item.b(dlg.icp);
			parent.workplacesTable.aX();
		}

		try
		{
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
}
