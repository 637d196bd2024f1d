package cz.jalrofen.sanitka;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.DataControl;

/*
	Převzetí vybrané položky ze seznamu
 */
final class LoadTaskListener implements org.eclipse.swt.c.B
{
	// Ovládací komponenta
	private DataControl source;
	
	LoadTaskListener(
			final DataControl source)
	{
		this.source = source;
	}
	
	@Override
	public final void a(final org.eclipse.swt.c.A e)
	{
		try
		{
			// Najdi vybranou položku ve výpisu řádků
			if (source.getCurrentIndex() >= 0)
				TableRow.driverFilter = source
										.
										getRowAt(
											source.getCurrentIndex());
			
			TableRow.access$200(
						      1);
		}
		catch (Exception ex)
		{
			TableRow.access$300(null);
			
			// Hlášení chyby (modální, ikona chyby, tlačítko OK)
			var m =
				new org.eclipse.swt.widgets.C(
					TableRow.dialogShell,
					65569);
			
			// Název aplikace
			m.b(AppInfo.getAppName());
			
			// Nastav popis chyby
			m.a(
				"Došlo k chybě:\n\n"+
				ex.getMessage());
			
			m.b();
		}
		
		// Aktualizuj výpis
		TableRow.dialogShell.bk();
	}

	@Override
	public final void b(final org.eclipse.swt.c.A e)
	{
	}
}
