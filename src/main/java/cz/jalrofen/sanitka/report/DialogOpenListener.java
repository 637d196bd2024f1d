/*
 * Hands every pending text change in the control it is attached to over to Database.validateInt
 * with fixed arguments; the form is not kept.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

final class DialogOpenListener implements org.eclipse.swt.events.VerifyListener {
    DialogOpenListener(DispatchDialog form) {
    }

    @Override
    public final void verifyText(org.eclipse.swt.events.VerifyEvent event) {
        Database.validateInt(event, true, true, 0, (Integer)null);
    }
}
