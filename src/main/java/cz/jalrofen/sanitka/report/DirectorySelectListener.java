/*
 * Lets the user pick a directory in a native dialog and writes the choice into the import window's
 * path field.
 */
package cz.jalrofen.sanitka.report;

final class DirectorySelectListener implements org.eclipse.swt.events.SelectionListener
{
	private AddressImport parent;

	DirectorySelectListener(AddressImport parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		org.eclipse.swt.widgets.DirectoryDialog dialog = new org.eclipse.swt.widgets.DirectoryDialog(parent.parentShell, 0);
		String path = parent.patientTree.getText();
		
		try
		{
			// An empty or null field leaves the dialog at its own default start directory.
			if(path != null && path.length() > 0)
				dialog.setFilterPath(path);	//initial directory
		}
		catch(Exception e2)
		{
		}

		try
		{
			path = dialog.open();

			// open returns null when the dialog is cancelled, so the field keeps its old text.
			if(path != null)
			{
				parent.patientTree.setText(path);
			}
		}
		catch(Exception e2)
		{
		}
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
