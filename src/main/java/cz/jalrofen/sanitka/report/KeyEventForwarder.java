/*
 * Checks each text change with Database.validateLong using fixed arguments; the AddressDialog
 * argument is unused.
 */
package cz.jalrofen.sanitka.report;

final class KeyEventForwarder implements org.eclipse.swt.events.VerifyListener {

	KeyEventForwarder(AddressDialog dialog) { }

	@Override
	public final void verifyText(org.eclipse.swt.events.VerifyEvent event) {
		cz.jalrofen.formeditor.Database.validateLong(event, true, true, 0L, null, true);
		
	}

}
