package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class InternalNumberLookupListener implements org.eclipse.swt.c.L {

InternalNumberLookupListener(VehicleDialog dialog) {
}

/**
 * Same input check as the capacity field.
 */
public final void a(org.eclipse.swt.c.K e) {

	Database.verifyInput(e, true, true, 0, null);
}

}
