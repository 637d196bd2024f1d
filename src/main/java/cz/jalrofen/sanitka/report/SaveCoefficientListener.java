/*
 * Saves the distance coefficient typed into the dialog when OK is pressed. Inside one transaction
 * it stores the value as the K_TRANIS_KM setting, writes it to every TRANSPORT row with DAVKA = 0,
 * and for those rows with TYP = 1 it recomputes KOD_DOPRAVY through
 * DistanceCoefficientDialog.resolveCode, using the codes list the dialog's constructor loaded. On
 * success it sets the dialog result to 1 and closes its shell, which ends the event loop in
 * open().
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Listener pro uložení koeficientu přepočtu vzdálenosti.
 */
final class SaveCoefficientListener implements org.eclipse.swt.events.SelectionListener {

	// okno
	private DistanceCoefficientDialog dialog;

	/*
	 * Konstruktor.
	 * 
	 * @param wnd okno
	 */
	SaveCoefficientListener(DistanceCoefficientDialog wnd) {
		super();
		// The dialog supplies the input field, the loaded codes, the shell used as the error box
		// parent, and the result field.
		dialog = wnd;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
		// A non-numeric entry makes parseDouble throw, so the error box is shown and nothing is
		// stored.
		try {
			// zatemnit
			AppSupport.enableShading();
			// zjistit hodnotu
			double koeficient = Double.parseDouble(dialog.coefficientField.getText());
			// autocommit
			AppContext.connection.setAutoCommit(false);
			// uložit
			AppContext.saveSetting("K_TRANIS_KM", String.valueOf(koeficient));
			// transporty v otevřených obdobích
			Statement st = AppContext.connection
					.createStatement();
			// The parsed double is concatenated as text, so 1.2 becomes "VZDALENOST_KOEF=1.2".
			st.executeUpdate("UPDATE TRANSPORT SET VZDALENOST_KOEF="
					+ koeficient + " WHERE (DAVKA = 0);");
			st.close();
			// obec pro kód výkonu 40
			int obecId40 = 0;
			try {
				// If the setting is missing or not a number, obecId40 stays 0.
				obecId40 = Integer.parseInt(cz.jalrofen.sanitka.AppContext
						.getSetting("OBEC_ID_40"));
			} catch (Exception e) {
			}
			// transporty typu 1 v otevřených obdobích
			st = AppContext.connection
					.createStatement(
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_UPDATABLE);
			// The result set is opened updatable so that each row can be changed and written back
			// with updateRow.
			ResultSet rs = st
					.executeQuery("SELECT * FROM TRANSPORT WHERE ((DAVKA = 0) AND (TYP = 1));");
			// uložit nový koeficient
			while (rs.next()) {
				// koeficient
				rs.updateDouble("VZDALENOST_KOEF", koeficient);
				// datum transportu musí být vyplněno
				rs.getDate("DNE").getTime();
				// vzít a propočítat kód výkonu
				rs
						.updateString(
								"KOD_DOPRAVY",
								DistanceCoefficientDialog
										.resolveCode(dialog.codes, obecId40, rs
												.getInt("TYP"), rs
												.getInt("ODKUD_OBEC_ID"), rs
												.getInt("NEJBLIZSISZZ_OBEC_ID"),
												rs.getInt("KAM_OBEC_ID"), rs
														.getInt("ODKUD_HRADIZP"),
												rs.getInt("NEJBLIZSISZZ_HRADIZP"),
												rs.getInt("KAM_HRADIZP"), rs
														.getString("KOD_DOPRAVY"),
												rs.getInt("DOPROVOD"),
												koeficient, rs
														.getInt("VZDALENOST_MET"),
												rs.getDouble("VZDALENOST")));
				// uložit řádek
				rs.updateRow();
			}
			rs.close();
			st.close();
			// potvrdit
			AppContext.connection.commit();
		} catch (Exception ex) {
			// chyba
			org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(
					dialog.shell, 65569);
			// titulek
			box.setText(cz.jalrofen.lib.i.AppInfo.getAppName());
			// text
			box.setMessage("Došlo k chybě při ukládání koeficientu:\n\n"
					+ ex.getMessage());
			box.open();
			// Returning here skips setting result and closing, so the dialog stays open for
			// another try; the finally block still runs.
			return;
		} finally {
			try {
				// On failure this discards partial updates; after a successful commit there is
				// nothing left to roll back.
				AppContext.connection.rollback();
			} catch (Exception ee) {
			}
			try {
				AppContext.connection.setAutoCommit(true);
			} catch (Exception ee) {
			}
			// odzatemnit okno
			AppSupport.disableShading();
		}
		// nastavit
		dialog.result = 1;
		// zavřít okno
		dialog.shell.close();
	}

	/**
	 * Default selection, such as pressing Enter, does nothing.
	 */
	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {

	}

}
