package cz.jalrofen.sanitka;

/*
 	Zpracování klávesových zkratek
 */
final class ShortcutKeyListener implements org.eclipse.swt.c.G
{
	@Override
	public final void a(final org.eclipse.swt.c.F e)
	{
		// prvky a_2 se stylem 8 událost neobsluhují
		var control = TableRow.dialogShell.bz().t();
		if (control instanceof org.eclipse.swt.widgets.a_2)
		{
			var editor = (org.eclipse.swt.widgets.a_2)control;
			if ((editor.g() & 8) == 8)
				// neobslouží událost
				return;
		}

		if (e.e == 4)
		{
			// předej prvku akci 16 a potlač výchozí zpracování
			control.q(16);
			e.d = false;
		}
	}
}
