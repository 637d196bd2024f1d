/*
 * Refreshes the import window's file list whenever its shell is activated. On close it persists
 * the connections as four settings, each a pipe-separated string built from one of the parallel
 * lists.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

final class SaveImportListListener extends org.eclipse.swt.events.ShellAdapter
{
	private AddressImport parent;

	SaveImportListListener(AddressImport parent)
	{
		this.parent = parent;
	}

	@Override
	public final void shellActivated(org.eclipse.swt.events.ShellEvent event)
	{
		// enabled gates the refresh, so no file list is read while it is false.
		if(parent.enabled)
			parent.fillFileList(parent.patientTree.getText());

	}

	@Override
	public final void shellClosed(org.eclipse.swt.events.ShellEvent event)
	{
		try
		{
			String listOfServers = "", orig2Ports = "", origPaths = "", listOfUsers = "";

			// Starts at 1, so entry 0 is never written, and the combo's item count bounds the
			// loop, so each list needs at least that many entries; for servers a and b at indices
			// 1 and 2, the server setting becomes "a|b".
			for(int i = 1; i < parent.applyButton.getItemCount(); i++)
			{
				String server = (String)parent.serverList.get(i);
				if(!listOfServers.isEmpty())
					listOfServers += "|";
				listOfServers += server;

				String port = (String)parent.portList.get(i);
				if(!orig2Ports.isEmpty())
					orig2Ports += "|";
				orig2Ports += port;

				String path = (String)parent.databasePaths.get(i);
				if(!origPaths.isEmpty())
					origPaths += "|";
				origPaths += path;

				String user = (String)parent.userList.get(i);
				if(!listOfUsers.isEmpty())
					listOfUsers += "|";
				listOfUsers += user;
			}
			// Any exception in the loop skips all four saves, and one in a save skips the saves
			// after it.
			AppContext.saveSetting("import.db.server.list", listOfServers);
			AppContext.saveSetting("import.db.port.list", orig2Ports);
			AppContext.saveSetting("import.db.path.list", origPaths);
			AppContext.saveSetting("import.db.user.list", listOfUsers);
		}
		catch(Exception e)
		{
		}
	}
}
