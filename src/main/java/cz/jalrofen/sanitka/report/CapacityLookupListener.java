package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class CapacityLookupListener implements org.eclipse.swt.c.L {

CapacityLookupListener(VehicleDialog dialog) {
}

/**
 * Same input check as the internal number field.
 */
public final void a(org.eclipse.swt.c.K e) {

	Database.verifyInput(e, true, true, 0, null);
}

}
