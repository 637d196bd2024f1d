/*
 * Hands each verify event to Database.validateInt with fixed arguments; the dialog argument is
 * ignored.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

/*
 * Odvozená třída pro zpracování událostí OpenListener
 */
final class AddressOpenListener implements org.eclipse.swt.events.VerifyListener {

	AddressOpenListener(DispatchDialog dialog) { }
		
	public final void verifyText(org.eclipse.swt.events.VerifyEvent event) {
		Database.validateInt(event, true, true, 0, (Integer)null);
	}
}
