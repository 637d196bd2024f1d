package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

/*
 * Odvozená třída pro zpracování událostí OpenListener
 */
final class AddressOpenListener implements org.eclipse.swt.c.L {

	/**
	 * The dialog argument is never stored; this listener uses only the event.
	 */
	AddressOpenListener(DispatchDialog dialog) { }
		
	public final void a(org.eclipse.swt.c.K event) {
		// The integer argument is passed as a null Integer, cast explicitly.
		Database.openFileChooser(event, true, true, 0, (Integer)null);
	}
}
