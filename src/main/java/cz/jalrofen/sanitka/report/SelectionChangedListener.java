package cz.jalrofen.sanitka.report;

final class SelectionChangedListener implements org.eclipse.swt.c.B
{
	private AddressImport parent;

	SelectionChangedListener(AddressImport parent)
	{
		this.parent = parent;
	}

	@Override
	public final void a(org.eclipse.swt.c.A e)
	{
		try
		{
			int index = parent.applyButton.C();
			// The field is enabled only when an entry past index 0 is chosen.
			parent.orientationField.c(index > 0);

			parent.selectConnection(index);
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
