package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Listener tlačítka pro import souboru s verzemi číselníků diagnóz
 */
final class ImportVersionListener implements SelectionListener {

	private DiagnosisPanel owner;

	ImportVersionListener(DiagnosisPanel owner) {
		this.owner = owner;
	}

	// načte zvolenou verzi číselníku diagnóz; diagnózám, které se v ní změnily nebo
	// v ní chybí, ukončí platnost a změněné či nové diagnózy vloží s novou platností

	public final void widgetSelected(final SelectionEvent event) {
		int size;
		// An empty code list means this is the first import; the warning only advises import order
		// and does not stop the import.
		if ((size = owner.rowsById.size()) == 0) {
			MessageBox messageBox = new MessageBox(owner.shell, 65570);
			messageBox.setText(AppInfo.getAppName());
			messageBox.setMessage(
					"Jednotlivé verze číselníky diagnóz importujte vzestupně\n"
					+ "podle data začátku jejich platnosti (od nejstarší verze\n"
					+ "k novější verzi číselníku)!");
			messageBox.open();
		}

		FileDialog dialog = new FileDialog(owner.shell, 4096);
		// Filters match the extension's first digit, so for example both .900 and .912 are offered
		// under version 900.
		String[] filterExtensions = { "*.9??", "*.8??", "*.7??", "*.6??" };
		String[] filterNames = {
				"Číselník verze 900 (*.900)", "Číselník verze 800 (*.800)",
				"Číselník verze 700 (*.700)", "Číselník verze 600 (*.600)" };
		dialog.setFilterExtensions(filterExtensions);
		dialog.setFilterNames(filterNames);

		// výběr souboru s číselníkem
		String path;
		if ((path = dialog.open()) != null) {
			try {
				String validToReference = "";
				// pokud už nějaké diagnózy existují, zvolí uživatel datum začátku
				// platnosti nové verze číselníku
				String validFromString = "";
				// With no existing diagnoses no date is asked for; both date strings stay empty
				// and only the default insert is used.
				if (size > 0) {
					ValidityDateDialog validityDateDialog =
							new ValidityDateDialog(owner, owner.shell);
					Date validity = validityDateDialog.chooseDate(new Date());
					SimpleDateFormat dateFormatter =
							new SimpleDateFormat("yyyy-MM-dd");
					// nové diagnózy platí od zvoleného data
					validFromString = dateFormatter.format(validity);
					// staré diagnózy platí do dne před zvoleným datem
					Calendar validFrom = new GregorianCalendar();
					validFrom.setTime(validity);
					// Subtracting one from DAY_OF_YEAR moves to the previous day; with the lenient
					// calendar 1 January becomes 31 December of the year before, e.g. chosen
					// 2013-01-01 gives 2012-12-31.
					validFrom.set(Calendar.DAY_OF_YEAR, validFrom.get(Calendar.DAY_OF_YEAR) - 1);
					validToReference =
							dateFormatter.format(validFrom.getTime());
				}
				// plnění defaultní hodnoty data od podle nově nahrávaného souboru s verzí číselníku diagnóz
				String defaultValidFrom = "1.1." + AppContext.year;
				// The default start date depends on the file extension, so .7xx versions start
				// 1.1.2010 and .8xx versions 1.1.2012; other versions use the current application
				// year.
				if (path.contains(".7")) {
					defaultValidFrom = "1.1.2010";
				}
				if (path.contains(".8")) {
					defaultValidFrom = "1.1.2012";
				}

				AppSupport.enableShading();
				Database.getConnection().setAutoCommit(false);
				// 1. ukončení platnosti diagnózy k referenčnímu datu
				PreparedStatement updateOldPrepared =
						Database.getConnection().prepareStatement(
								"UPDATE " + Database.diagnosisTable()
								+ " SET PLATNOST_DO=?"
								+ " WHERE (" + Database.diagnosisIdColumn() + "=?);");
				// 2. přidání nové diagnózy včetně typu, popisu a platnosti od a do
				PreparedStatement insertDefaultPrepared =
						Database.getConnection().prepareStatement(
								"INSERT INTO " + Database.diagnosisTable()
								+ " (" + Database.mapDiagnosisColumn("ID") + ", TYP, POPIS, PLATNOST_OD, PLATNOST_DO) "
								+ "VALUES (?, ?, ?, '" + defaultValidFrom + "', '1.1.2100');");
				PreparedStatement insertPrepared =
						Database.getConnection().prepareStatement(
								"INSERT INTO " + Database.diagnosisTable()
								+ " (" + Database.mapDiagnosisColumn("ID") + ", TYP, POPIS, PLATNOST_OD, PLATNOST_DO) "
								+ "VALUES (?, ?, ?, ?, '1.1.2100');");

				// Columns are mapped by position: the first is the ID, the second the type, the
				// sixth the description, and the three empty entries skip columns.
				String[] fields = new String[] { "$ID", "$TYP", "", "", "", "$POPIS" };
				String separator = ",";
				String charset = "CP852";
				ArrayList<DiagnosisRow> rows = owner.parseRows(fields, path, charset);
				int numberOfRows = rows.size();
				for (int i = 0 ; i < numberOfRows ; i++) {
					DiagnosisRow newRecord = rows.get(i);
					DiagnosisRow oldRecord;
					// Existing diagnoses are looked up by code in rowsById; matched ones are
					// flagged so the second pass does not end their validity.
					if ((oldRecord = owner.rowsById.get(newRecord.code)) != null) {
						// zaznamená, že daný řádek je v novém číselníku diagnóz
						oldRecord.matched = true;
						// zjišťuje, zda se změnil typ nebo popis diagnózy,
						// a pokud ano, tak zapíše změněnou položku do databáze
						if (! oldRecord.description.equals(newRecord.description)
								|| ! oldRecord.type.equals(newRecord.type)) {
							// zápis k diagnóze do databáze a ukončení platnosti po zadané referenční datum
							updateOldPrepared.setString(1, validToReference);
							updateOldPrepared.setInt(2, oldRecord.id);
							updateOldPrepared.executeUpdate();
							// uložení do databáze položky diagnózy 
							insertPrepared.setString(1, newRecord.code);
							insertPrepared.setString(2, newRecord.type);
							insertPrepared.setString(3, newRecord.description);
							insertPrepared.setString(4, validFromString);
							insertPrepared.executeUpdate();
						}
					}
					else if (size > 0) {
						insertPrepared.setString(1, newRecord.code);
						insertPrepared.setString(2, newRecord.type);
						insertPrepared.setString(3, newRecord.description);
						insertPrepared.setString(4, validFromString);
						insertPrepared.executeUpdate();
					}
					else {
						insertDefaultPrepared.setString(1, newRecord.code);
						insertDefaultPrepared.setString(2, newRecord.type);
						insertDefaultPrepared.setString(3, newRecord.description);
						insertDefaultPrepared.executeUpdate();
					}
				}

				// ukončí platnost diagnóz, které v novém číselníku nejsou
				int rowsQue = owner.rows.size();
				for (int i = 0 ; i < rowsQue ; i++) {
					DiagnosisRow oldRecord = owner.rows.get(i);
					if (! oldRecord.matched) {
						// zápis k diagnóze do databáze a ukončení platnosti po zadané referenční datum
						updateOldPrepared.setString(1, validToReference);
						updateOldPrepared.setInt(2, oldRecord.id);
						updateOldPrepared.executeUpdate();
					}
				}
			} catch (Exception e) {
				try {
					Database.getConnection().rollback();
				} catch (Exception rollbackException) {
				}
				MessageBox messageBox = new MessageBox(owner.shell, 65569);
				messageBox.setText(AppInfo.getAppName());
				messageBox.setMessage(
						"Došlo k chybě při importu číselníku:\n\n"
						+ e.getMessage());
				messageBox.open();
			} finally {
				try {
					// Commit also runs after a failure, but by then the changes made before
					// the error have been rolled back.
					Database.getConnection().commit();
				} catch (Exception e) {
				}
				try {
					Database.getConnection().setAutoCommit(true);
				} catch (Exception e) {
				}
				try {
					owner.refresh();
				} catch (Exception e) {
				}
				AppSupport.disableShading();
			}
		}
	}

	public final void widgetDefaultSelected(final SelectionEvent event) {
	}

}
