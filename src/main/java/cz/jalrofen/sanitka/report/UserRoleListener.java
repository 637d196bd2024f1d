/*
 * Enables the role radios and the remove user button only for a sysdba login with a user row
 * selected. It also sets the radios from the role string stored as the selected row's data.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

final class UserRoleListener implements org.eclipse.swt.events.SelectionListener
{
	private FileInfoDialog parent;

	UserRoleListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		// The user name comparison ignores case, so SYSDBA also qualifies.
		boolean isEnabled = AppContext.userName.equalsIgnoreCase("sysdba")
			&& parent.usersTable.getSelectionIndex() >= 0;

		try
		{
			parent.readerRadio.setEnabled(isEnabled);
		}
		catch(Exception ex)
		{
		}

		try
		{
			parent.dispatcherRadio.setEnabled(isEnabled);
		}
		catch(Exception ex)
		{
		}

		try
		{
			parent.operatorRadio.setEnabled(isEnabled);
		}
		catch(Exception ex)
		{
		}

		try
		{
			parent.removeUserButton.setEnabled(isEnabled);
		}
		catch(Exception ex)
		{
		}

		try
		{
			// With no selection, getItem(-1) throws and the radios keep their previous selection;
			// a role matching none of the three strings clears all three.
			String role = (String)parent.usersTable.getItem(parent.usersTable.getSelectionIndex()).getData();
			parent.readerRadio.setSelection(role.equals("CTENAR"));
			parent.dispatcherRadio.setSelection(role.equals("DISPECER"));
			parent.operatorRadio.setSelection(role.equals("OPERATOR"));
		}
		catch(Exception ex)
		{
		}
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		// A default selection is handled exactly like a normal one.
		widgetSelected(e);
	}
}
