package cz.jalrofen.sanitka.report;

/**
 * Key handling for the whole shell. While the focused control is a push button, the handler
 * returns without acting, so the button handles the key itself.
 */
final class CostCentreKeyListener implements org.eclipse.swt.events.TraverseListener
{
	private CostCentreEditDialog dialog = null;
	
	CostCentreKeyListener(CostCentreEditDialog theDialog)
	{
		this.dialog = theDialog;
	}
	
	@Override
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
            // Moves focus to the next field and cancels the default handling. From the last date
            // field, it first sends a selection event to OK, which saves the record.
            case 0x4:
                // from the last date field, trigger the OK button
                if (currentControl == this.dialog.validToPicker)
                {
                    org.eclipse.swt.widgets.Event evt;
                    (evt = new org.eclipse.swt.widgets.Event()).widget = this.dialog.okButton;
                    dialog.okButton.notifyListeners(13, evt);
                    }
                if (!currentControl.isDisposed()) currentControl.traverse(16);
				e.doit = false;
				break;
		}
		
		
	}
}
