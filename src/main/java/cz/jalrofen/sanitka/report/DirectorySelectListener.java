package cz.jalrofen.sanitka.report;

/**
 * Listener for the directory chooser; the chosen directory is written back into patientTree.
 */
final class DirectorySelectListener implements org.eclipse.swt.c.B
{
	private AddressImport parent;

	DirectorySelectListener(AddressImport parent)
	{
		this.parent = parent;
	}

	@Override
	public final void a(org.eclipse.swt.c.A e)
	{
		org.eclipse.swt.widgets.l dialog = new org.eclipse.swt.widgets.l(parent.parentShell, 0);
		String path = parent.patientTree.C();
		
		try
		{
			// Only a non-empty stored path is offered as the starting directory; any failure
			// leaves the dialog default.
			if(path != null && path.length() > 0)
				dialog.b = path;	//initial directory
		}
		catch(Exception e2)
		{
		}

		try
		{
			path = dialog.b();

			// A null result leaves the stored path unchanged.
			if(path != null)
			{
				parent.patientTree.b(path);
			}
		}
		catch(Exception e2)
		{
		}
	}

	@Override
	public final void b(org.eclipse.swt.c.A e)
	{
	}
}
