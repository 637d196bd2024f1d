/*
 * Passes each text edit to Database.validateInt with the fixed arguments 0 and null, so that
 * helper decides whether the edit is accepted.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.formeditor.Database;

/**
 * Overeni vstupu
 */
final class CoordinateFailListener implements org.eclipse.swt.events.VerifyListener {
	CoordinateFailListener(AddressDialog parentform) {
	}

	public final void verifyText(org.eclipse.swt.events.VerifyEvent event) {
		Database.validateInt(event, true, true, 0, (Integer)null);
	}
}
