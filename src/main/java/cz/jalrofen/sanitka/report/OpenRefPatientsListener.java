/*
 * Checks each pending edit of the reference-patients field through Database.validateInt; the
 * dialog argument is not kept.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class OpenRefPatientsListener implements org.eclipse.swt.events.VerifyListener {


    OpenRefPatientsListener(InsurerEditDialog d) {
    }

	@Override
 public final void verifyText(org.eclipse.swt.events.VerifyEvent event) {
        Database.validateInt(event, true, true, 0, (Integer)null);
    }
}
