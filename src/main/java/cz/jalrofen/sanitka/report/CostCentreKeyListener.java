package cz.jalrofen.sanitka.report;

/**
 * Key handling for the whole shell. While the focused control is a push button, the handler
 * returns without acting, so the button handles the key itself.
 */
final class CostCentreKeyListener implements org.eclipse.swt.c.G
{
	private CostCentreDialog2 dialog = null;
	
	CostCentreKeyListener(CostCentreDialog2 theDialog)
	{
		this.dialog = theDialog;
	}
	
	@Override
	public final void a(final org.eclipse.swt.c.F e)
	{
		final org.eclipse.swt.widgets.f currentControl = dialog.shell.bz().t();
		if (currentControl instanceof org.eclipse.swt.widgets.a_2)
		{
			final org.eclipse.swt.widgets.a_2 c1 = (org.eclipse.swt.widgets.a_2)currentControl;
			final int st = c1.g();
			if ((st & 8) == 8)
				return;
		}
		switch (e.e)
		{
            // Moves focus to the next field and cancels the default handling. From the last date
            // field, it first sends a selection event to OK, which saves the record.
            case 0x4:
                // from the last date field, trigger the OK button
                if (currentControl == this.dialog.validToPicker)
                {
                    org.eclipse.swt.widgets.o evt;
                    (evt = new org.eclipse.swt.widgets.o()).b = this.dialog.okButton;
                    dialog.okButton.b(13, evt);
                    }
                currentControl.q(16);
				e.d = false;
				break;
		}
		
		
	}
}
