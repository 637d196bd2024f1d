/*
 * Lets Return in the municipality list act as a click on OK: while OK is enabled, it sends OK's
 * listeners a synthetic Selection event and cancels the traversal; otherwise the key is left
 * alone.
 */
package cz.jalrofen.lib.ui;

/**
accepts list selection with Enter if ok button is enabled

@see cz.jalrofen.lib.ui.MunicipalityDialog
*/
final class EnterKeyListener implements org.eclipse.swt.events.TraverseListener
{

	private MunicipalityDialog dialog;

	EnterKeyListener(MunicipalityDialog dialog)
	{
		this.dialog = dialog;
	}


	@Override
	public final void keyTraversed(org.eclipse.swt.events.TraverseEvent e)
	{
		MunicipalityDialog thisObject = dialog;
		if (e.detail==org.eclipse.swt.SWT.TRAVERSE_RETURN)
		{
			if (thisObject.okButton.isEnabled())
			{
				final org.eclipse.swt.widgets.Event selectionEvent =
				  new org.eclipse.swt.widgets.Event();
				selectionEvent.widget = thisObject.okButton;
				thisObject.okButton.notifyListeners(org.eclipse.swt.SWT.Selection, selectionEvent);
				e.doit = false;
			}
		}

	}

}
