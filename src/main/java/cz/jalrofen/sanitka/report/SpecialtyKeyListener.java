/*
 * Handles the Return key in the specialty edit dialog by moving focus to the next control. When
 * focus is on the valid-to date picker, it first fires a Selection event at the OK button's
 * listeners.
 */
package cz.jalrofen.sanitka.report;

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
		// Keys pressed on a focused push button are not handled here, so that button keeps its
		// default Return behaviour.
		if (currentControl instanceof org.eclipse.swt.widgets.Button)
		{
			final org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button)currentControl;
			if ((button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH)
				return;
		}
		switch (e.detail)
		{
            case org.eclipse.swt.SWT.TRAVERSE_RETURN:
            {
                // from the last date field, trigger the OK button
                if (currentControl == this.dialog.validToPicker)
                {
                    org.eclipse.swt.widgets.Event evt;
                    (evt = new org.eclipse.swt.widgets.Event()).widget = this.dialog.okButton;
                    dialog.okButton.notifyListeners(org.eclipse.swt.SWT.Selection, evt);
                    }
                // The OK listeners may close the shell and dispose the focused control, and the
                // focus move is skipped when that happens.
                if (!currentControl.isDisposed())
                    currentControl.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
                // Cancels the standard Return traversal, leaving the focus move as the only
                // effect.
                e.doit = false;
                }
				break;
		}
	}
}
