package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.CyanSwirlIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Nastavení koeficientu pro propočet vzdálenosti transportu.
 */
public final class DistanceCoefficientDialog {

	// výsledek
	int result = 0;
	// rodičovské okno
	private org.eclipse.swt.widgets.Shell parentShell = null;
	// okno dialogu
	org.eclipse.swt.widgets.Shell shell = null;
	// textové pole
	org.eclipse.swt.widgets.Text coefficientField;
	// kódy
	ArrayList codes = new ArrayList();

	/**
	 * Konstruktor.
	 * 
	 * @param parent
	 *            rodičovské okno
	 */
	public DistanceCoefficientDialog(org.eclipse.swt.widgets.Shell parent) {
		// Loads every performance code except ID 12 into codes, ordered by JEPAUSAL and then
		// VZDALENOST_DO, so the fallback search in resolveCode meets lower distance limits first.
		super();
		// rodičovské okno
		parentShell = parent;
		// Any failure while reading returns quietly and leaves codes partly or wholly filled; the
		// finally block still turns shading off.
		try {
			// zatemnit
			AppSupport.enableShading();
			// -- počáteční hodnoty
			Statement st = AppContext.connection.createStatement();
			ResultSet rs = st
					.executeQuery("SELECT * FROM KOD_VYKONU WHERE (ID <> 12) ORDER BY JEPAUSAL, VZDALENOST_DO;");
			// Each row becomes a Properties map keyed by column name, holding strings that
			// resolveCode parses back into numbers.
			while (rs.next()) {
				Properties pr = new Properties();
				pr.put("ID", rs.getString("ID"));
				pr.put("POPIS", rs.getString("POPIS"));
				// vzdálenost do
				try {
					// A missing distance limit falls back to 99999, so any realistic distance fits
					// under it.
					pr.put("VZDALENOST_DO", rs.getString("VZDALENOST_DO"));
				} catch (Exception e) {
					pr.put("VZDALENOST_DO", "99999");
				}
				// platnost od
				try {
					// Validity dates are kept as epoch milliseconds in text form.
					pr.put("PLATNOST_OD", String.valueOf(rs.getDate("PLATNOST_OD")
							.getTime()));
				} catch (Exception e) {
					// platnost od neuvedena
				}
				// platnost do
				try {
					pr.put("PLATNOST_DO", String.valueOf(rs.getDate("PLATNOST_DO")
							.getTime()));
				} catch (Exception e) {
					// platnost do neuvedena
				}

				// je pausal
				pr.put("JEPAUSAL", rs.getString("JEPAUSAL"));
				// je infekcni
				pr.put("JEINFEKCNI", rs.getString("JEINFEKCNI"));
				codes.add(pr);
			}
			rs.close();
			st.close();
		} catch (Exception e) {
			return;
		} finally {
			// odzatemnit okno
			AppSupport.disableShading();
		}
	}

	/**
	 * Koeficient - propočítaný kód výkonu.
	 * 
	 * @param codes
	 *            kódy výkonů
	 * @param obec40Id
	 *            obec pro kód výkonu 40
	 * @param typ
	 *            typ transportu
	 * @param obecOdkud
	 *            odkud
	 * @param obecNejblizsi
	 *            nejbližší zdravotnické zařízení
	 * @param obecKam
	 *            kam
	 * @param hradiZpOdkud
	 *            příznak pro obec odkud
	 * @param hradiZpNejblizsi
	 *            příznak pro nejbližší zdravotnické zařízení
	 * @param hradiZpKam
	 *            příznak pro obec kam
	 * @param prevoz
	 *            kód výkonu
	 * @param doprovod
	 *            doprovod ano/ne
	 * @param koeficient
	 *            koeficient přepočtu vzdálenosti
	 * @param vzdalenostMet
	 *            vzdálenost v metrech
	 * @param vzdalenostKmFLoat
	 *            vzdálenost v km
	 * @return kód výkonu
	 */
	protected static String resolveCode(java.util.ArrayList codes, int obec40Id,
			int typ, int obecOdkud, int obecNejblizsi, int obecKam,
			int hradiZpOdkud, int hradiZpNejblizsi, int hradiZpKam,
			String prevoz, int doprovod, double koeficient, int vzdalenostMet,
			double vzdalenostKmFLoat) {
		// Any exception during resolution, such as an unparsable ID or limit, ends in returning
		// prevoz unchanged.
		try {
			// příznak pausálního výkonu
			int pausalniVykon = 0;
			// příznak infekčního výkonu
			int infekcniVykon = 0;

			double vzdalenostKmFloat = vzdalenostKmFLoat;
			// koeficient se použije jen u vzdálenosti vedené v metrech
			if (vzdalenostMet > 0) {
				// Example: 12.3 km with coefficient 1.1 gives 13.53, which rounds to 14. Without a
				// value in meters the distance is used as it is.
				vzdalenostKmFloat = vzdalenostKmFLoat * koeficient;
			}
			// zaokrouhlit desetiny na celé číslo
			int vzdalenostKm = (int) (vzdalenostKmFloat + 0.5);

			// pokud není jasný výskyt kilometrů, použít alespoň jeden
			if (vzdalenostKm == 0) {
				// Distances from 0.05 up to below 0.5 round to 0 but count as 1 km; anything below
				// 0.05 stays 0.
				if (vzdalenostKmFloat >= 0.05) {
					vzdalenostKm = 1;
				}
			}

			// číslo z kódu výkonu
			int intPrevoz = -1;
			try {
				// Up to the first five characters, trimmed, give the numeric code, so "40   x"
				// gives 40. If parsing fails, intPrevoz stays -1 and matches no row.
				intPrevoz = Integer.parseInt(prevoz.substring(0, Math.min(5,
						prevoz.length())).trim());
			} catch (Exception e) {
			}
			// zjistit informace o výkonu
			for (int i = 0; i < codes.size(); i++) {
				Properties pr = (Properties) codes.get(i);
				// zjistit hodnotu
				int idHezci = Integer.parseInt(pr.getProperty("ID"));
				// The first row with a matching ID supplies the flat-rate and infection flags; if
				// no row matches, both stay 0.
				if (idHezci != intPrevoz) {
					continue;
				}
				// je pausal
				pausalniVykon = Integer.parseInt(pr.getProperty("JEPAUSAL"));
				// je infekcni
				infekcniVykon = Integer.parseInt(pr.getProperty("JEINFEKCNI"));
				break;
			}

			// pokud není pausál a je doprovod,
			// zdvojnásobit vzdálenost na tam-i-zpět
			if ((pausalniVykon == 0) && (doprovod != 0)) {
				// zaokrouhlit na námi požadované číslo
				vzdalenostKm = (int) ((vzdalenostKmFloat * 2) + 0.5);

				// pokud není jasný výskyt kilometrů, použít alespoň jeden
				if (vzdalenostKm == 0) {
					// Example: 3.4 km doubled is 6.8, which rounds to 7; 0.2 km doubled rounds to
					// 0 and is raised to 1.
					if (vzdalenostKmFloat >= 0.05) {
						vzdalenostKm = 1;
					}
				}
			}

			// pausál
			if (pausalniVykon != 0) {
				// Flat-rate codes are returned before any distance check, so they never change.
				return prevoz;
			}
			// kód výkonu 40 - kontrola vzdálenosti a obcí
			for (int i = 0; i < codes.size(); i++) {
				Properties pr = (Properties) codes.get(i);
				// zjistit hodnotu
				int idHezci = Integer.parseInt(pr.getProperty("ID"));
				// Only the first row with ID 40 is examined; the loop ends after it either way.
				if (idHezci != 40) {
					continue;
				}
				// pokud je menší než povolená vzdálenost
				try {
					// If the lower limit cannot be parsed, this check is skipped; a distance below
					// a valid lower limit rules out code 40.
					int vzdalenostKmOd = (int) (Double.parseDouble(pr
							.getProperty("VZDALENOST_OD")) + 0.5);
					if (vzdalenostKm < vzdalenostKmOd) {
						break;
					}
				} catch (Exception e) {
				}
				int vzdalenostKmFromFile = (int) (Double.parseDouble(pr
						.getProperty("VZDALENOST_DO")) + 0.5);
				if (vzdalenostKm <= vzdalenostKmFromFile) {
					boolean vzdalenostKlicic = true;
					// kontrola obsahu omezení
					boolean odkudKlicic = true;
					boolean nejblizsiKlicic = false;
					boolean kamKlicic = true;
					// For type 1, a municipality is checked only when its insurer-pays flag is
					// nonzero. For other types, departure and destination must both equal obec40Id
					// and the nearest facility is ignored.
					if (typ == 1) {
						// a) odkud
						odkudKlicic = hradiZpOdkud != 0;
						// b) nejblizsi zz
						nejblizsiKlicic = hradiZpNejblizsi != 0;
						// c) kam
						kamKlicic = hradiZpKam != 0;
					}
					// provést kontrolu - odkud
					if (odkudKlicic && (obecOdkud != obec40Id)) {
						vzdalenostKlicic = false;
					}
					// nejbližší zdravotnické zařízení
					if (nejblizsiKlicic && (obecNejblizsi != obec40Id)) {
						vzdalenostKlicic = false;
					}
					// kam
					if (kamKlicic && (obecKam != obec40Id)) {
						vzdalenostKlicic = false;
					}
					// pokud vyhovuje vše, vybrat tuto hodnotu
					if (vzdalenostKlicic) {
						// Code 40 is chosen only when the distance fits and every checked
						// municipality equals obec40Id.
						return pr.getProperty("ID");
					}
				}
				// vyskočit z cyklu
				break;
			}

			// zkusit, zda vyhovuje současná hodnota
			for (int i = 0; i < codes.size(); i++) {
				Properties pr = (Properties) codes.get(i);
				// zjistit hodnotu
				int idHezci = Integer.parseInt(pr.getProperty("ID"));
				if (idHezci == 40) {
					continue;
				}
				// The current code is kept when the distance lies within its own inclusive,
				// rounded range.
				if (idHezci != intPrevoz) {
					continue;
				}
				if (vzdalenostKm >= (int) (Double.parseDouble(pr
						.getProperty("VZDALENOST_OD")) + 0.5)
						&& vzdalenostKm <= (int) (Double.parseDouble(pr
								.getProperty("VZDALENOST_DO")) + 0.5)) {
					return prevoz;
				}
				// vyskočit z cyklu
				break;
			}

			// zkusit nový výkon -
			// první výkon stejného druhu, do jehož vzdálenosti transport spadá
			for (int i = 0; i < codes.size(); i++) {
				Properties pr = (Properties) codes.get(i);
				// zjistit hodnotu
				if ("40".equals(pr.getProperty("ID"))) {
					continue;
				}
				// jepausál - kontrola, zda se stejně jedná o pausál
				int pausalniVykonVnitrni = Integer.parseInt(pr
						.getProperty("JEPAUSAL"));
				// A candidate must share both flags with the current code; flat-rate codes have
				// already returned, so only non-flat rows qualify here.
				if (pausalniVykon != pausalniVykonVnitrni) {
					continue;
				}
				// jeinfekční - kontrola, zda se stejně jedná o infekční výkon
				int infekcniVykonVnitrni = Integer.parseInt(pr
						.getProperty("JEINFEKCNI"));
				if (infekcniVykon != infekcniVykonVnitrni) {
					continue;
				}

				// vzdálenost do
				int vzdalenostKmFromFile = (int) (Double.parseDouble(pr
						.getProperty("VZDALENOST_DO")) + 0.5);

				// pokud je vzdálenost menší než povolená
				if (!(vzdalenostKm > vzdalenostKmFromFile)) {
					// Rows arrive in ascending VZDALENOST_DO order, so the first one whose upper
					// limit is not below the distance is chosen; lower limits are not checked in
					// this loop.
					return pr.getProperty("ID");
				}
			}

			// pokud nevyhovuje nic, vzít zpět původní hodnotu
			return prevoz;
		} catch (Exception e1) {
		}
		// vzít zpět původní hodnotu
		return prevoz;
	}

	/*
	 * Otevřít okno.
	 */
	public final int open() {
		DistanceCoefficientDialog trida = this;
		// pokud neexistuje parent
		if (trida.parentShell == null) {
			trida.shell = new org.eclipse.swt.widgets.Shell(67680);
		} else {
			trida.shell = new org.eclipse.swt.widgets.Shell(
					trida.parentShell, 67680);
		}
		trida.shell
				.setSize(new org.eclipse.swt.graphics.Point(505, 390));
		trida.shell.setText("Systémové vlastnosti souboru");
		int sirka = AppContext.getSpacing();
		org.eclipse.swt.layout.FormLayout rozvrzeni = new org.eclipse.swt.layout.FormLayout();
		rozvrzeni.marginRight = sirka / 2;
		rozvrzeni.marginLeft = sirka / 2;
		rozvrzeni.marginTop = sirka / 2;
		rozvrzeni.marginBottom = sirka / 2;
		trida.shell.setLayout(rozvrzeni);

		// textový popis
		org.eclipse.swt.widgets.Label textovyPopis = new org.eclipse.swt.widgets.Label(
				trida.shell, 0);
		textovyPopis
				.setText("&Koeficient přepočtu vzdálenosti z Tranisu (koeficient se změní pouze u transportů v otevřených\nobdobích, na transporty v obdobích uzavřených dávkou vliv nemá):");
		org.eclipse.swt.layout.FormData popisData = new org.eclipse.swt.layout.FormData();
		textovyPopis.setLayoutData(popisData);
		popisData.left = new org.eclipse.swt.layout.FormAttachment(0);
		popisData.right = new org.eclipse.swt.layout.FormAttachment(100);
		popisData.top = new org.eclipse.swt.layout.FormAttachment(0);
		// textové pole
		trida.coefficientField = new org.eclipse.swt.widgets.Text(
				trida.shell, 2052);
		// aktuální hodnota
		double koeficient = 1;
		// A missing or unparsable K_TRANIS_KM setting shows 1.0.
		try {
			koeficient = Double.parseDouble(cz.jalrofen.sanitka.AppContext
					.getSetting("K_TRANIS_KM"));
		} catch (Exception e) {
		}
		trida.coefficientField.setText(String.valueOf(koeficient));
		org.eclipse.swt.layout.FormData poleData = new org.eclipse.swt.layout.FormData();
		trida.coefficientField.setLayoutData(poleData);
		poleData.left = new org.eclipse.swt.layout.FormAttachment(0);
		poleData.width = AppContext.scale(110);
		poleData.top = new org.eclipse.swt.layout.FormAttachment(textovyPopis, sirka / 3);
		// tlačítko OK
		org.eclipse.swt.widgets.Button ok = new org.eclipse.swt.widgets.Button(
				trida.shell, 8);
		ok.setText("&OK");
		ok.setImage(GreenIcon.getImage());
		ok.setToolTipText("uložit změny");
		ok.addSelectionListener(new SaveCoefficientListener(trida));
		org.eclipse.swt.layout.FormData okData = new org.eclipse.swt.layout.FormData();
		ok.setLayoutData(okData);
		okData.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
		okData.width = AppContext.scale(90);
		okData.top = new org.eclipse.swt.layout.FormAttachment(trida.coefficientField, sirka);
		// tlačítko storno
		org.eclipse.swt.widgets.Button storno = new org.eclipse.swt.widgets.Button(
				trida.shell, 264);
		storno.setText("&Storno");
		storno.setToolTipText("zavřít okno");
		storno.setImage(RedDotIcon.getImage());
		storno.addSelectionListener(new DistanceCoefficientDialogCancelListener(trida));
		org.eclipse.swt.layout.FormData stornoData = new org.eclipse.swt.layout.FormData();
		storno.setLayoutData(stornoData);
		stornoData.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
		stornoData.width = AppContext.scale(90);
		stornoData.top = new org.eclipse.swt.layout.FormAttachment(ok, 0, 128);

		trida.shell.layout();
		// vycentrovat
		trida.shell.pack();
		// Centers the dialog over the parent, or over the display when there is no parent: x is
		// the parent's x plus half the parent's width minus half the dialog's width, and y
		// likewise with heights.
		org.eclipse.swt.graphics.Rectangle p = (trida.parentShell != null) ? trida.parentShell
				.getBounds() : trida.shell.getDisplay().getBounds();
		org.eclipse.swt.graphics.Rectangle s = trida.shell.getBounds();
		trida.shell.setLocation(p.x + (p.width / 2) - (s.width / 2),
				p.y + (p.height / 2) - (s.height / 2));
		trida.shell.setImage(CyanSwirlIcon.getImage());
		// otevřít okno
		trida.shell.open();

		// čekat
		while (!trida.shell.isDisposed()) {
			boolean added = true;
			org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
			try {
				// One pending event is dispatched; if none was processed, the thread waits for the
				// next one. Exceptions are swallowed so the loop keeps running until the shell is
				// disposed.
				added = display.readAndDispatch();
			} catch (Exception e) {
			}
			if (!added) {
				try {
					display.sleep();
				} catch (Exception e) {
				}
			}
		}

		trida.shell.dispose();
		// 1 after a successful save, otherwise 0.
		return trida.result;
	}

}
