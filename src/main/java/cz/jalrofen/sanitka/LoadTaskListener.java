package cz.jalrofen.sanitka;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.DataControl;

/*
	Převzetí vybrané položky ze seznamu
 */
final class LoadTaskListener implements org.eclipse.swt.events.SelectionListener
{
	// Ovládací komponenta
	private DataControl source;
	
	LoadTaskListener(
			final DataControl source)
	{
		this.source = source;
	}
	
	@Override
	public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e)
	{
		// The dialog is closed afterwards in every case. With nothing selected, the earlier
		// driverFilter stays and reportReady is still set to 1. On an exception the filter is
		// cleared.
		try
		{
			// Najdi vybranou položku ve výpisu řádků
			if (source.getSelectionIndex() >= 0)
				TableRow.driverFilter = source
										.
										getItem(
											source.getSelectionIndex());
			
			TableRow.reportReady = 1;
		}
		catch (Exception ex)
		{
			TableRow.driverFilter = null;
			
			// Hlášení chyby (modální, ikona chyby, tlačítko OK)
			var m =
				new org.eclipse.swt.widgets.MessageBox(
					TableRow.dialogShell,
					65569);
			
			// Název aplikace
			m.setText(AppInfo.getAppName());
			
			// Nastav popis chyby
			m.setMessage(
				"Došlo k chybě:\n\n"+
				ex.getMessage());
			
			m.open();
		}
		
		// Aktualizuj výpis
		TableRow.dialogShell.close();
	}

	/**
	 * Default selection does nothing.
	 */
	@Override
	public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
