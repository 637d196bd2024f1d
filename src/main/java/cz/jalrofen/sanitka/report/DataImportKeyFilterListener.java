/*
 * Turns Return in the import dialog into a move to the next control, unless the focused control is
 * a push button.
 */
package cz.jalrofen.sanitka.report;

final class DataImportKeyFilterListener implements org.eclipse.swt.events.TraverseListener
{
	private AddressImport parent;

	DataImportKeyFilterListener(AddressImport parent)
	{
		this.parent = parent;
	}

	@Override
	public final void keyTraversed(org.eclipse.swt.events.TraverseEvent e)
	{
		org.eclipse.swt.widgets.Control control = parent.parentShell.getDisplay().getFocusControl();
		if(control instanceof org.eclipse.swt.widgets.Button)
		{
			org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button)control;
			// Push buttons keep their own key handling and are skipped.
			if((button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH)
				return;
		}
		if(e.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN)
		{
			control.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);	//move focus to the next control
			// Cancels the traversal so Return does not also trigger SWT's own handling, such as
			// the default button.
			e.doit = false;
		}
	}
}
