package cz.jalrofen.sanitka;

/*
 	Zpracování klávesových zkratek
 */
final class ShortcutKeyListener implements org.eclipse.swt.events.TraverseListener
{
	@Override
	public final void keyTraversed(final org.eclipse.swt.events.TraverseEvent e)
	{
		// prvky Button se stylem 8 událost neobsluhují
		var control = TableRow.dialogShell.getDisplay().getFocusControl();
		if (control instanceof org.eclipse.swt.widgets.Button)
		{
			var editor = (org.eclipse.swt.widgets.Button)control;
			if ((editor.getStyle() & 8) == 8)
				// neobslouží událost
				return;
		}

		if (e.detail == 4)
		{
			// předej prvku akci 16 a potlač výchozí zpracování
			control.traverse(16);
			e.doit = false;
		}
	}
}
