/*
 * Opens a connection dialog preset with the application's credentials and default path. On
 * confirmation it appends the new connection to the import window's parallel lists and combo, then
 * makes it the active connection.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

final class AddImportItemListener implements org.eclipse.swt.events.SelectionListener
{
	private AddressImport parent;

	AddImportItemListener(AddressImport parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		try
		{
			ConnectionDialog dlg = new ConnectionDialog(this.parent, parent.parentShell, AppContext.userName, AppContext.password);
			dlg.lastPath = AppContext.defaultPath;
			if(dlg.open() == 1)
			{
				// The five lists and the combo grow together, so index i in each refers to the
				// same connection; saving and selectConnection rely on that alignment.
				parent.serverList.add(dlg.lastServer);
				parent.portList.add(dlg.lastPort);
				parent.databasePaths.add(dlg.lastPath);
				parent.userList.add(dlg.user);
				parent.passwordList.add(dlg.password);

				parent.applyButton.add(dlg.lastServer);	//append new host
				parent.applyButton.select(parent.applyButton.getItemCount() - 1);  //apply latest
				parent.selectConnection(parent.applyButton.getItemCount() - 1);
			}
		}
		catch(Exception ex)
		{
			AppContext.showError(new Exception("Došlo k chybě:\n\n" + ex.getMessage(), ex), parent.parentShell);
		}

		// Runs even after an error; the field is enabled only for entries past index 0.
		parent.orientationField.setEnabled(parent.applyButton.getSelectionIndex() > 0);
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
