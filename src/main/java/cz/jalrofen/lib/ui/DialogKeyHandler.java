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
		org.eclipse.swt.widgets.Control theWidget =
		  thisObject.dialogShell.getDisplay().getFocusControl();
		if (theWidget instanceof org.eclipse.swt.widgets.Button)
		{
			org.eclipse.swt.widgets.Button okCancelButton = (org.eclipse.swt.widgets.Button) theWidget;
			// push button style
			if ((okCancelButton.getStyle()&8)==8)
				ok = false;
		}
		if (ok)
		{
			// return key traversal
			if (e.detail==4)
			{
				// OK is fired only when it is enabled, so Return with no valid selection just
				// moves the focus.
				if ((theWidget==thisObject.municipalityList) &&
				  thisObject.okButton.isEnabled())
				{
					final org.eclipse.swt.widgets.Event selectionEvent =
					  new org.eclipse.swt.widgets.Event();
					selectionEvent.widget = thisObject.okButton;
					// selection event type
					thisObject.okButton.notifyListeners(13, selectionEvent);
				}
				// next tab traversal
				if (!theWidget.isDisposed()) theWidget.traverse(16);
				// Clearing this flag stops the default Return handling, such as a default button,
				// from running as well.
				e.doit = false;
			}
		}

	}
}
