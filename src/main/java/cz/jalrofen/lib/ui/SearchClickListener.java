/*
 * Passes each text edit to Database.validateDouble with the fixed arguments 0.0 and null, so that
 * helper decides whether the edit is accepted.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.formeditor.Database;

/**
 * Overeni vstupu
 */
final class SearchClickListener implements org.eclipse.swt.events.VerifyListener {
	
	SearchClickListener(AddressDialog form) {
	}
	
	public final void verifyText(org.eclipse.swt.events.VerifyEvent event) {
		Database.validateDouble(event, true, true, 0.0, null);
	}

}
