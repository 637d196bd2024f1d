package cz.jalrofen.sanitka.report;

final class OpenUrlListener implements org.eclipse.swt.c.B
{
	OpenUrlListener(AboutDialog parent)
	{
	}

	@Override
	public final void a(org.eclipse.swt.c.A e)
	{
		// Hands the event value to the library call; the dialog parameter is not kept.
		org.eclipse.swt.g.a_2.a(e.e);
	}

	@Override
	public final void b(org.eclipse.swt.c.A e)
	{
	}
}
