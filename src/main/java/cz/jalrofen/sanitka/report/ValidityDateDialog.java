package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.AppIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.d.k;
import org.eclipse.swt.d.t;
import org.eclipse.swt.d.v;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.i;
import org.eclipse.swt.widgets.m;
import org.eclipse.swt.widgets.u;

/**
 * Dialogové okno pro zadání data začátku platnosti číselníku diagnóz
 */
final class ValidityDateDialog {

	private K parentShell = null;

	K dialogShell = null;

	i datePicker = null;

	Date validity;

	/**
	 * Konstruktor třídy.
	 * @param shell rodičovské okno
	 */
	public ValidityDateDialog(DiagnosisPanel panel, K shell) {
		parentShell = shell;
	}

	public final Date chooseDate(Date initValidity) {
		validity = initValidity;

		try {
			AppSupport.enableShading();

			final int rowHeight = AppContext.getRowHeight();

			// vytvoří a umístí okno, nastaví jeho vlastnosti, listener a titulek
			if (parentShell == null) {
				// 67680 is the shell style bit set; without a parent a top-level shell is created.
				dialogShell = new K(67680);
			}
			else {
				dialogShell = new K(parentShell, 67680);
			}
			dialogShell.c(new t(300, 280));
			// umístí okno do středu nadřazeného okna
			v position1 = parentShell.ar();
			v position2 = dialogShell.ar();
			dialogShell.E(
					position1.a + (position1.c / 2) - (position2.c / 2),
					position1.b + (position1.d / 2) - (position2.d / 2));

			// nastavení titulku okna
			dialogShell.a("Datum platnosti");
			// listener v okně
			dialogShell.a(new ValidityDateListener(this));

			// získání vnitřní oblasti okna a následně rozměru vnitřní oblasti okna
			v clientArea = dialogShell.e_();

			// kalendář pro výběr datumu začátku platnosti číselníku
			u labelTo = new u(dialogShell, 0);
			labelTo.a("Zadejte datum začátku platnosti číselníku:");
			labelTo.a(new v(10, 10, clientArea.c - 20, rowHeight - 3));
			datePicker = new i(dialogShell, 16778240);
			datePicker.aR();
			datePicker.E(
					(clientArea.c / 2) - (datePicker.aI().a / 2),
					(clientArea.d / 2) - (datePicker.aI().b / 2) - 5);
			GregorianCalendar refDate = new GregorianCalendar();
			refDate.setTime(validity);
			datePicker.h(refDate.get(Calendar.YEAR));
			// The calendar's month is zero-based and is passed unchanged, so the picker is
			// expected to use the same convention.
			datePicker.g_(refDate.get(Calendar.MONTH));
			datePicker.f(refDate.get(Calendar.DAY_OF_MONTH));

			// tlačítko OK
			a_2 buttonOk = new a_2(dialogShell, 264);
			buttonOk.a(new v((clientArea.c / 2) - 45, clientArea.d - rowHeight - 10, 90, rowHeight));
			buttonOk.a("&OK");
			k imageOk = GreenIcon.getImage();
			imageOk.a(buttonOk.g_());
			buttonOk.b(imageOk);
			buttonOk.a(new DialogOkListener(this));
		} finally {
			// Shading is switched off before the dialog is shown, so it does not stay on while the
			// dialog is open.
			AppSupport.disableShading();
		}

		// nastavení ikony okna a jeho zobrazení
		dialogShell.b(AppIcon.getImage());
		dialogShell.bl();

		// vykonávací cyklus okna - předávání zpráv mezi operačním systémem a displejem
		while (! dialogShell.bA()) {
			boolean done = true;
			m display = m.s();
			try {
				done = display.G();
			} catch (Exception e) {
			}
			if (! done) {
				try {
					display.K();
				} catch (Exception e) {
				}
			}
		}
		dialogShell.h();

		// Returns the initial date unless the shell's close listener stored a newer one.
		return validity;
	}

}
