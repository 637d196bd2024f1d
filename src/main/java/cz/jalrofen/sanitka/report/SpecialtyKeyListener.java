package cz.jalrofen.sanitka.report;

/**
 * Shell-wide key handler. It does nothing while a push button has focus.
 */
final class SpecialtyKeyListener implements org.eclipse.swt.events.TraverseListener
{
	private SpecialtyEditDialog dialog = null;
	
	SpecialtyKeyListener(SpecialtyEditDialog theDialog)
	{
		this.dialog = theDialog;
	}
	
	public final void keyTraversed(final org.eclipse.swt.events.TraverseEvent e)
	{
		final org.eclipse.swt.widgets.Control currentControl = dialog.shell.getDisplay().getFocusControl();
		if (currentControl instanceof org.eclipse.swt.widgets.Button)
		{
			final org.eclipse.swt.widgets.Button c1 = (org.eclipse.swt.widgets.Button)currentControl;
			final int st = c1.getStyle();
			if ((st & 8) == 8)
				return;
		}
		switch (e.detail)
		{
            // Advances focus to the next control and suppresses the default handling. On the last
            // date field it first fires OK, which saves the record.
            case 0x4:
            {
                // from the last date field, trigger the OK button
                if (currentControl == this.dialog.validToPicker)
                {
                    org.eclipse.swt.widgets.Event evt;
                    (evt = new org.eclipse.swt.widgets.Event()).widget = this.dialog.okButton;
                    dialog.okButton.notifyListeners(13, evt);
                    }
                if (!currentControl.isDisposed())
                    currentControl.traverse(16);
                e.doit = false;
                }
				break;
		}
	}
}
