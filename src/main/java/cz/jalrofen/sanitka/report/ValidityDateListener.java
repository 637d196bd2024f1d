package cz.jalrofen.sanitka.report;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.c.D;

/**
 * Listener okna data platnosti, který ukládá datum zvolené v kalendáři
 */
final class ValidityDateListener implements D {

	private ValidityDateDialog dialog;

	/**
	 * Konstruktor třídy.
	 * @param dialog dialogové okno datumu platnosti
	 */
	ValidityDateListener(ValidityDateDialog dialog) {
		this.dialog = dialog;
	}

	public final void a() {
	}

	/**
	 * Runs when the dialog shell is closed, both by OK and by the window close button, so closing
	 * either way keeps the picked date.
	 */
	public final void b() {
		// uloží datum zvolené v kalendáři
		GregorianCalendar newValidity = new GregorianCalendar();
		newValidity.set(Calendar.YEAR, dialog.datePicker.D_());
		newValidity.set(Calendar.MONTH, dialog.datePicker.z());
		newValidity.set(Calendar.DATE, dialog.datePicker.y());
		dialog.validity = newValidity.getTime();
	}

}
