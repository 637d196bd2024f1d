/*
 * Filters each edit to the vehicle dialog's capacity field by passing the verify event to
 * Database.validateInt.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class CapacityLookupListener implements org.eclipse.swt.events.VerifyListener {

CapacityLookupListener(VehicleDialog dialog) {
}

public final void verifyText(org.eclipse.swt.events.VerifyEvent e) {

	Database.validateInt(e, true, true, 0, null);
}

}
