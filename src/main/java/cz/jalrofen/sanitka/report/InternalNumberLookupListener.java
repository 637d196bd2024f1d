/*
 * Filters each edit to the vehicle dialog's internal number field by passing the verify event to
 * Database.validateInt.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class InternalNumberLookupListener implements org.eclipse.swt.events.VerifyListener {

InternalNumberLookupListener(VehicleDialog dialog) {
}

public final void verifyText(org.eclipse.swt.events.VerifyEvent e) {

	Database.validateInt(e, true, true, 0, null);
}

}
