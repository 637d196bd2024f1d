package cz.jalrofen.sanitka.report;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.events.ShellAdapter;

/**
 * Listener okna data platnosti, který ukládá datum zvolené v kalendáři
 */
final class ValidityDateListener extends ShellAdapter {

	private ValidityDateDialog dialog;

	/**
	 * Konstruktor třídy.
	 * @param dialog dialogové okno datumu platnosti
	 */
	ValidityDateListener(ValidityDateDialog dialog) {
		this.dialog = dialog;
	}

	public final void shellActivated(org.eclipse.swt.events.ShellEvent e) {
	}

	/**
	 * Runs when the dialog shell is closed, both by OK and by the window close button, so closing
	 * either way keeps the picked date.
	 */
	public final void shellClosed(org.eclipse.swt.events.ShellEvent e) {
		// uloží datum zvolené v kalendáři
		GregorianCalendar newValidity = new GregorianCalendar();
		newValidity.set(Calendar.YEAR, dialog.datePicker.getYear());
		newValidity.set(Calendar.MONTH, dialog.datePicker.getMonth());
		newValidity.set(Calendar.DATE, dialog.datePicker.getDay());
		dialog.validity = newValidity.getTime();
	}

}
