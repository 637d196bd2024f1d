/*
 * Hands each text verify event to Database.validateInt with the values 0 and 999 and two fixed
 * flags; the panel passed in is not kept.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class StatusListener implements org.eclipse.swt.events.VerifyListener {
    StatusListener(ImportPanel importPanel) {
    }

    @Override // org.eclipse.swt.events.VerifyListener
    public final void verifyText(org.eclipse.swt.events.VerifyEvent event) {
        Database.validateInt(event, false, true, 0, new Integer(999));
    }
}
