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
	public final void a(org.eclipse.swt.events.TraverseEvent e)
	{
		MunicipalityDialog thisObject = dialog;
		boolean ok = true;
		org.eclipse.swt.widgets.Control theWidget =
		  thisObject.dialogShell.bz().t();
		if (theWidget instanceof org.eclipse.swt.widgets.Button)
		{
			org.eclipse.swt.widgets.Button okCancelButton = (org.eclipse.swt.widgets.Button) theWidget;
			// push button style
			if ((okCancelButton.g()&8)==8)
				ok = false;
		}
		if (ok)
		{
			// return key traversal
			if (e.e==4)
			{
				// OK is fired only when it is enabled, so Return with no valid selection just
				// moves the focus.
				if ((theWidget==thisObject.municipalityList) &&
				  thisObject.okButton.aN())
				{
					final org.eclipse.swt.widgets.Event selectionEvent =
					  new org.eclipse.swt.widgets.Event();
					selectionEvent.b = thisObject.okButton;
					// selection event type
					thisObject.okButton.b(13, selectionEvent);
				}
				// next tab traversal
				theWidget.q(16);
				// Clearing this flag stops the default Return handling, such as a default button,
				// from running as well.
				e.d = false;
			}
		}

	}
}
