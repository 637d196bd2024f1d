package cz.jalrofen.sanitka.report;

final class AddEntryListener implements org.eclipse.swt.c.B
{
	private FileInfoDialog parent;

	AddEntryListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void a(org.eclipse.swt.c.A e)
	{
		// A zero dialog result means cancel and no row is added.
		WorkplaceDialog2 dlg = new WorkplaceDialog2(parent, parent.dialogShell);
		if(dlg.showDialog() != 0)
		{
			org.eclipse.swt.widgets.Q item = new org.eclipse.swt.widgets.Q(parent.workplacesTable, 0);
			item.a(new String[] {dlg.icp, dlg.workplaceName, dlg.specialty});
			item.b(dlg.icp);
			// The new row is the last one, at count minus one.
			parent.workplacesTable.m(parent.workplacesTable.bd() - 1);
		}

		try
		{
			// Button states are refreshed even after cancel.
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
