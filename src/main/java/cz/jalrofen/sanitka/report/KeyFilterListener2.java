package cz.jalrofen.sanitka.report;

final class KeyFilterListener2 implements org.eclipse.swt.c.G
{
	private AddressImport parent;

	KeyFilterListener2(AddressImport parent)
	{
		this.parent = parent;
	}

	@Override
	public final void a(org.eclipse.swt.c.F e)
	{
		org.eclipse.swt.widgets.f control = parent.parentShell.bz().t();
		if(control instanceof org.eclipse.swt.widgets.a_2)
		{
			org.eclipse.swt.widgets.a_2 combo = (org.eclipse.swt.widgets.a_2)control;
			// Editable combos keep their own key handling and are skipped.
			boolean isEditable = (combo.g() & 8) == 8;
			if(isEditable)
				return;
		}
		// The key is consumed here, so the focused control does not handle it too.
		if(e.e == 4)
		{
			control.q(16);	//move focus to the next control
			e.d = false;
		}
	}
}
