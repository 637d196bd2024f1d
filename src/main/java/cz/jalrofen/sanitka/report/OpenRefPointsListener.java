/*
 * Checks each pending edit of the reference-points field through Database.validateInt; the dialog
 * argument is not kept.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class OpenRefPointsListener implements org.eclipse.swt.events.VerifyListener {


    OpenRefPointsListener(InsurerEditDialog d) {
    }

	@Override
 public final void verifyText(org.eclipse.swt.events.VerifyEvent event) {
        Database.validateInt(event, true, true, 0, (Integer)null);
    }
}
