package cz.jalrofen.sanitka.report;

final class DataImportKeyFilterListener implements org.eclipse.swt.events.TraverseListener
{
	private AddressImport parent;

	DataImportKeyFilterListener(AddressImport parent)
	{
		this.parent = parent;
	}

	@Override
	public final void keyTraversed(org.eclipse.swt.events.TraverseEvent e)
	{
		org.eclipse.swt.widgets.Control control = parent.parentShell.getDisplay().getFocusControl();
		if(control instanceof org.eclipse.swt.widgets.Button)
		{
			org.eclipse.swt.widgets.Button combo = (org.eclipse.swt.widgets.Button)control;
			// Editable combos keep their own key handling and are skipped.
			boolean isEditable = (combo.getStyle() & 8) == 8;
			if(isEditable)
				return;
		}
		// The key is consumed here, so the focused control does not handle it too.
		if(e.detail == 4)
		{
			control.traverse(16);	//move focus to the next control
			e.doit = false;
		}
	}
}
