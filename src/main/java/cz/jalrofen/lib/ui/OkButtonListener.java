package cz.jalrofen.lib.ui;

import cz.jalrofen.lib.AppSupport;

final class OkButtonListener implements org.eclipse.swt.events.SelectionListener
{

	private MunicipalityDialog dialog;

	OkButtonListener(MunicipalityDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
	{
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		java.sql.ResultSet rs = null;
		boolean lookupFailed = false;
		try
		{
			AppSupport.enableShading();
			MunicipalityDialog thisObject = dialog;
			thisObject.refreshConnection();
			thisObject = dialog;
			// A query or read failure leaves selectedObecId at its earlier value and clears the
			// selection; the dialog still closes.
			rs = thisObject.runQuery(
			  "SELECT * FROM COBCE WHERE (ID = "+dialog.selectedId+");");
			if (rs.next())
			{
				dialog.selectedObecId = rs.getInt("OBEC_ID");

			}
		}
		catch (Exception antoninkoveCestine)
		{
			lookupFailed = true;
		}
		finally
		{
			try
			{
				if (rs!=null)
				{
					rs.close();
				}
			}
			catch (Exception nothingToClean)
			{
				//ignore
			}
			AppSupport.disableShading();
		}
		MunicipalityDialog thisObject = dialog;
		// The result needs a valid selectedId and a successful OBEC_ID lookup.
		thisObject.hasSelection = (!lookupFailed && thisObject.selectedId>=0) ?
		  1 : 0;
		// Closing the shell ends the modal loop in showDialog.
		dialog.dialogShell.close();

	}

}
