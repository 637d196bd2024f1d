package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.AppContext;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public final class EditTransportDialog
{

	private static final SimpleDateFormat dateFormat2 = new SimpleDateFormat("d.M.yyyy H:mm");

	public static ReportDocument dataAccess = new ReportDocument();

	Shell shell = null;

	// Strom polozek formulare
	ItemTree itemTree;

	int documentNumber;
	int transportType;

	TextCallback cache = null;

	/**
	 * Nacte casy odjezdu a prijezdu z formulare a ulozi je do ResultSetu.
	 * 
	 * @param cs					Pripona nazvu polozek ve stromu komponent a sloupcu v ResultSetu
	 * @param destinationResulSet	ResultSet, do ktereho se casy ulozi
	 */
	private void updateTransportDates(
			String cs, 
			java.util.Calendar currentZasahDay, 
			ResultSet destinationResulSet)
	{
		try
		{
			// Nacti datum a cas jako celociselne promenne
			int odjezdHour		= 0;
			// Missing or non-numeric hour and minute fields silently fall back to 0, so departure
			// becomes midnight.
			try {odjezdHour		= Integer.parseInt(ReportDocument.findByName(itemTree, "supOdjezdHodina"+cs).getItem("text").value);}
			catch (Exception e) {}
			
			int odjezdMinute	= 0;
			try {odjezdMinute	= Integer.parseInt(ReportDocument.findByName(itemTree, "supOdjezdMinuta"+cs).getItem("text").value);}
			catch (Exception e) {}
			
			// Datum zasahu
			Calendar odjezdCalendar	= new GregorianCalendar();
			odjezdCalendar.setTimeInMillis(currentZasahDay.getTimeInMillis());
			// Nastav datum odjezdu
			odjezdCalendar.set(Calendar.DAY_OF_MONTH, 1);
			try {odjezdCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ReportDocument.findByName(itemTree, "supDne"+cs).getItem("text").value.substring(0,2)));}
			catch (Exception e) {}
			// Nastav cas odjezdu
			try {odjezdCalendar.set(Calendar.HOUR_OF_DAY, odjezdHour);}
			catch (Exception e) {}
			try {odjezdCalendar.set(Calendar.MINUTE, odjezdMinute);}
			catch (Exception e) {}
			// Sekundy a milisekundy nuluji
			try {odjezdCalendar.set(Calendar.SECOND, 0);}
			catch (Exception e) {}
			try {odjezdCalendar.set(Calendar.MILLISECOND, 0);}
			catch (Exception e) {}

			// Zpracuj datum příjezdu (vychází z datumu odjezdu)
			int prijezdHour		= -1;
			try {prijezdHour		= Integer.parseInt(ReportDocument.findByName(itemTree, "supPrijezdHodina"+cs).getItem("text").value);}
			catch (Exception e) {}

			int prijezdMinute		= 0;
			try {prijezdMinute	= Integer.parseInt(ReportDocument.findByName(itemTree, "supPrijezdMinuta"+cs).getItem("text").value);}
			catch (Exception e) {}

			java.util.Calendar prijezdCalendar	= new GregorianCalendar();
			// Arrival starts as a copy of the final departure, so it shares its date and, without
			// an arrival hour, also its time.
			prijezdCalendar.setTimeInMillis(odjezdCalendar.getTimeInMillis());
			// Nastav cas prijezdu
			if (prijezdHour >= 0) {try {prijezdCalendar.set(Calendar.HOUR_OF_DAY, prijezdHour);}
			catch (Exception e) {}
				try {prijezdCalendar.set(Calendar.MINUTE, prijezdMinute);}
				catch (Exception e) {}
			}
			// Sekundy a milisekundy nuluji
			try {prijezdCalendar.set(Calendar.SECOND, 0);}
			catch (Exception e) {}
			try {prijezdCalendar.set(Calendar.MILLISECOND, 0);}
			catch (Exception e) {}

			// Kontrola poradi casu jen pro typ transportu jiny nez 2 a pri zadanem casu prijezdu
			if (transportType!=2 && prijezdHour >= 0)
			{
				//KONTROLA: SHODNY CAS PRIJEZDU A ODJEZDU, K PRIJEZDU SE PRICTE 1 HODINA
				if (prijezdCalendar.getTimeInMillis() == odjezdCalendar.getTimeInMillis()) 
				{
					// Minutes are padded to two digits for the messages only, so 7 becomes "07";
					// hours stay unpadded.
					String minute = String.valueOf(odjezdMinute);
					if (minute.length()<2) minute = "0"+minute;
					String odjezdCas = odjezdHour+":"+minute;
					minute = String.valueOf(prijezdMinute);
					if (minute.length()<2) minute = "0"+minute;
					String prijezdCas = prijezdHour+":"+minute;
					
					// Equal times are pushed apart by one hour before the earlier-than check runs,
					// so 10:00 and 10:00 become 10:00 and 11:00 and the day is never rolled for
					// that case.
					prijezdCalendar.add(Calendar.HOUR, 1);
					MessageBox mb = new MessageBox(this.shell, SWT.APPLICATION_MODAL|SWT.ICON_WARNING|SWT.OK);
					mb.setText("Doklad #"+this.documentNumber);
					AppContext.log("    WARNING: Čas příjezdu ("+prijezdCas+") musí následovat čas odjezdu ("+odjezdCas+"), pro splnění této podmínky byla k času příjezdu automaticky přičtena 1 hodina!");
					mb.setMessage("Čas příjezdu ("+prijezdCas+") musí následovat čas odjezdu ("+odjezdCas+"), pro splnění této\npodmínky byla k času příjezdu automaticky přičtena 1 hodina!");
				// When a warning cache is set, the warning is collected instead of shown, so batch
				// processing never blocks on a modal dialog.
				if (this.cache != null) 
				{
					this.cache.addWarning("Čas příjezdu ("+prijezdCas+") musí následovat čas odjezdu ("+odjezdCas+"), pro splnění této podmínky byla k času příjezdu automaticky přičtena 1 hodina (doklad #"+this.documentNumber+")");
				}
				else mb.open();
				}
				
				//KONTROLA: CAS PRIJEZDU PRED CASEM ODJEZDU, PRIJEZD SE POSUNE O 1 DEN
				// TATO SITUACE NASTANE, KDYZ UZIVATEL NASTAVI 23:00 ODJEZD A 0:00 PRIJEZD
				if (prijezdCalendar.getTimeInMillis() < odjezdCalendar.getTimeInMillis()) 
				{
					// Rolling arrival to the next day covers a crossing past midnight: departure
					// 23:00 and arrival 0:00 on the same date become 0:00 the next day, one hour
					// later. The exception after it only fires if a whole added day still leaves
					// arrival earlier.
					prijezdCalendar.add(Calendar.DAY_OF_YEAR, 1);
					if (prijezdCalendar.getTimeInMillis() < odjezdCalendar.getTimeInMillis()) throw new Exception("Čas příjezdu ("+dateFormat2.format(prijezdCalendar.getTime())+") nemůže předcházet času odjezdu ("+dateFormat2.format(odjezdCalendar.getTime())+")!");
					String minute = String.valueOf(odjezdMinute);
					if (minute.length()<2) minute = "0"+minute;
					String odjezdCas = odjezdHour+":"+minute;
					minute = String.valueOf(prijezdMinute);
					if (minute.length()<2) minute = "0"+minute;
					String prijezdCas = prijezdHour+":"+minute;
					MessageBox mb = new MessageBox(this.shell, SWT.APPLICATION_MODAL|SWT.ICON_WARNING|SWT.OK);
						mb.setText("Doklad #"+this.documentNumber);
						AppContext.log("    dlg_EditTransport.updateFormTime(), WARNING: Cas prijezdu ("+prijezdCas+") predchazi casu odjezdu ("+odjezdCas+"), povazuje se proto za cas nasledujiciho dne!");
						mb.setMessage("Čas příjezdu ("+prijezdCas+") předchází času odjezdu ("+odjezdCas+"),\npovažuje se proto za čas následujícího dne!");
						if (this.cache != null) 
						{
							this.cache.addWarning("Čas příjezdu ("+prijezdCas+") předchází času odjezdu ("+odjezdCas+"), považuje se proto za čas následujícího dne (doklad #"+this.documentNumber+")");
						}
						else mb.open();
				}
			}
			// Uloz cas odjezdu a prijezdu do ResultSetu
			destinationResulSet.updateDate("ODJEZD"+cs, new java.sql.Date(odjezdCalendar.getTimeInMillis()));
			AppContext.log("    dlg_EditTransport.updateFormTime(), ODJEZD["+cs+"] = "+dateFormat2.format(odjezdCalendar.getTime()));
			// Pokud je zadan cas prijezdu, uloz ho spolu s aktualizovanym datumem
			if (prijezdHour >= 0)
			{
				destinationResulSet.updateDate("PRIJEZD"+cs, new java.sql.Date(prijezdCalendar.getTimeInMillis()));
				AppContext.log("    dlg_EditTransport.updateFormTime(), PRIJEZD["+cs+"] = "+dateFormat2.format(prijezdCalendar.getTime()));
			}
			
		}
		catch (Throwable e)
		{
			// Every failure, including the ordering exception above, leaves through rethrow, so
			// callers see it as an unchecked error.
			throw rethrow(e);
		}
	}

}
