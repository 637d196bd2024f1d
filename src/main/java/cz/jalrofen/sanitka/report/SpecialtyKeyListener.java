package cz.jalrofen.sanitka.report;

/**
 * Shell-wide key handler. It does nothing while a push button has focus.
 */
final class SpecialtyKeyListener implements org.eclipse.swt.c.G
{
	private SpecialtyDialog2 dialog = null;
	
	SpecialtyKeyListener(SpecialtyDialog2 theDialog)
	{
		this.dialog = theDialog;
	}
	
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
            // Advances focus to the next control and suppresses the default handling. On the last
            // date field it first fires OK, which saves the record.
            case 0x4:
            {
                // from the last date field, trigger the OK button
                if (currentControl == this.dialog.validToPicker)
                {
                    org.eclipse.swt.widgets.o evt;
                    (evt = new org.eclipse.swt.widgets.o()).b = this.dialog.okButton;
                    dialog.okButton.b(13, evt);
                    }
                currentControl.q(16);
                e.d = false;
                }
				break;
		}
	}
}
