package cz.jalrofen.lib.ui;

/**
on Return: fires the OK button when the list has the focus and OK is
enabled, then moves the focus on; does nothing while a push button has the focus

@see cz.jalrofen.lib.ui.MunicipalityDialog
*/
final class DialogKeyHandler implements org.eclipse.swt.events.TraverseListener
{

	private MunicipalityDialog dialog;

	DialogKeyHandler(MunicipalityDialog dialog)
	{
		this.dialog = dialog;
	}


	/**
	 * Return on a push button is left to the button itself; otherwise OK is fired only from the
	 * list, and the focus then moves to the next tab stop.
	 */
	@Override
	public final void keyTraversed(org.eclipse.swt.events.TraverseEvent e)
	{
		MunicipalityDialog thisObject = dialog;
		boolean ok = true;
		org.eclipse.swt.widgets.Control focusControl =
		  thisObject.dialogShell.getDisplay().getFocusControl();
		if (focusControl instanceof org.eclipse.swt.widgets.Button)
		{
			org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button) focusControl;
			// push button style
			if ((button.getStyle()&8)==8)
				ok = false;
		}
		if (ok)
		{
			if (e.detail==org.eclipse.swt.SWT.TRAVERSE_RETURN)
			{
				// OK is fired only when it is enabled, so Return with no valid selection just
				// moves the focus.
				if ((focusControl==thisObject.municipalityList) &&
				  thisObject.okButton.isEnabled())
				{
					final org.eclipse.swt.widgets.Event selectionEvent =
					  new org.eclipse.swt.widgets.Event();
					selectionEvent.widget = thisObject.okButton;
					thisObject.okButton.notifyListeners(org.eclipse.swt.SWT.Selection, selectionEvent);
				}
				if (!focusControl.isDisposed()) focusControl.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
				// Clearing this flag stops the default Return handling, such as a default button,
				// from running as well.
				e.doit = false;
			}
		}

	}
}
