package cz.jalrofen.lib.ui;

import cz.jalrofen.formeditor.Database;

/**
 * Overeni vstupu
 */
final class CoordinateFailListener implements org.eclipse.swt.events.VerifyListener {
	CoordinateFailListener(AddressDialog parentform) {
	}

	public final void verifyText(org.eclipse.swt.events.VerifyEvent arg0) {
		Database.validateInt(arg0, true, true, 0, (Integer)null);
	}
}
