/*
 * Handles the Return key in the cost centre edit dialog by moving focus to the next control. When
 * focus is on the valid-to date picker, it first notifies the OK button's selection listeners.
 */
package cz.jalrofen.sanitka.report;

final class CostCentreKeyListener implements org.eclipse.swt.events.TraverseListener
{
	private CostCentreEditDialog dialog = null;
	
	CostCentreKeyListener(CostCentreEditDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void keyTraversed(final org.eclipse.swt.events.TraverseEvent e)
	{
		final org.eclipse.swt.widgets.Control currentControl = dialog.shell.getDisplay().getFocusControl();
		// Keys pressed on a focused push button are left untouched here, so Return keeps its usual
		// effect on that button.
		if (currentControl instanceof org.eclipse.swt.widgets.Button)
		{
			final org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button)currentControl;
			if ((button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH)
				return;
		}
		switch (e.detail)
		{
            case org.eclipse.swt.SWT.TRAVERSE_RETURN:
                // from the last date field, trigger the OK button
                if (currentControl == this.dialog.validToPicker)
                {
                    org.eclipse.swt.widgets.Event okEvent;
                    (okEvent = new org.eclipse.swt.widgets.Event()).widget = this.dialog.okButton;
                    dialog.okButton.notifyListeners(org.eclipse.swt.SWT.Selection, okEvent);
                    }
                // Notifying OK can close the shell and dispose its controls, so the focus move is
                // skipped in that case.
                if (!currentControl.isDisposed()) currentControl.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
				// Cancels SWT's own Return traversal, so the focus move above is the only effect.
				e.doit = false;
				break;
		}
		
		
	}
}
