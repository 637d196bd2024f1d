package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

final class UserRoleListener implements org.eclipse.swt.c.B
{
	private FileInfoDialog parent;

	UserRoleListener(FileInfoDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public final void a(org.eclipse.swt.c.A e)
	{
		// Role controls are enabled only for the sysdba user with a row selected; the user name is
		// compared ignoring case.
		boolean isEnabled = AppContext.user.equalsIgnoreCase("sysdba")
			&& parent.usersTable.bm() >= 0;

		try
		{
			parent.readerRadio.c(isEnabled);
		}
		catch(Exception ex)
		{
		}

		try
		{
			parent.dispatcherRadio.c(isEnabled);
		}
		catch(Exception ex)
		{
		}

		try
		{
			parent.operatorRadio.c(isEnabled);
		}
		catch(Exception ex)
		{
		}

		try
		{
			parent.removeUserButton.c(isEnabled);
		}
		catch(Exception ex)
		{
		}

		try
		{
			// With no row selected this throws and the radios keep their state; an unknown role
			// clears all three.
			String role = (String)parent.usersTable.h(parent.usersTable.bm()).by();
			parent.readerRadio.g(role.equals("CTENAR"));
			parent.dispatcherRadio.g(role.equals("DISPECER"));
			parent.operatorRadio.g(role.equals("OPERATOR"));
		}
		catch(Exception ex)
		{
		}
	}

	@Override
	public final void b(org.eclipse.swt.c.A e)
	{
		// The second event method repeats the first.
		a(e);
	}
}
