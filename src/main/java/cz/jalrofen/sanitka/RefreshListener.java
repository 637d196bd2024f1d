package cz.jalrofen.sanitka;

/*
	Aktualizace výpisu
 */
final class RefreshListener implements org.eclipse.swt.c.B
{
	@Override
	public final void a(final org.eclipse.swt.c.A e)
	{
		TableRow.dialogShell.bk();
	}

	@Override
	public final void b(final org.eclipse.swt.c.A e)
	{
	}
}
