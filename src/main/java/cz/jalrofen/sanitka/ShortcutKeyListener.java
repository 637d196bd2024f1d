package cz.jalrofen.sanitka;

/*
 	Zpracování klávesových zkratek
 */
final class ShortcutKeyListener implements org.eclipse.swt.events.TraverseListener
{
	@Override
	public final void keyTraversed(final org.eclipse.swt.events.TraverseEvent e)
	{
		// prvky Button se stylem PUSH událost neobsluhují
		var control = TableRow.dialogShell.getDisplay().getFocusControl();
		// Push buttons keep their own Enter handling; for any other control, Enter moves focus to
		// the next control as Tab would.
		if (control instanceof org.eclipse.swt.widgets.Button)
		{
			var button = (org.eclipse.swt.widgets.Button)control;
			if ((button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH)
				// neobslouží událost
				return;
		}

		if (e.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN)
		{
			// předej prvku akci TRAVERSE_TAB_NEXT a potlač výchozí zpracování
			control.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
			// Stops the default Return handling once focus has moved.
			e.doit = false;
		}
	}
}
