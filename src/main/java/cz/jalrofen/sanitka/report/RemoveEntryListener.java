package cz.jalrofen.sanitka.report;

final class RemoveEntryListener implements org.eclipse.swt.c.B
{
	private FileInfoDialog parent;

	RemoveEntryListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void a(org.eclipse.swt.c.A e)
	{
		// With no row selected, nothing is removed.
		int row = parent.workplacesTable.bm();

		if(row < 0)
		{
			parent.workplacesTable.c(false);
			return;
		}

		String icp = parent.workplacesTable.h(row).f();

		org.eclipse.swt.widgets.C dialog = new org.eclipse.swt.widgets.C(parent.dialogShell, 65732);	//modal Yes/No question
		dialog.b(cz.jalrofen.lib.i.AppInfo.getAppName());
		dialog.a("Chcete ze seznamu odstranit IČP " + icp + "?");
		// The row is removed only after the user answers Yes.
		if(64 == dialog.b())	//Yes
			parent.workplacesTable.i(row);

		try
		{
			// Removing the row can change the selection, so both buttons are refreshed.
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
