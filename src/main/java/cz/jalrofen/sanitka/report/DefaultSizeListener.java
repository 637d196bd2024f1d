/*
 * Checks each text edit of the field it is attached to by passing the verify event to
 * Database.validateDouble with both flags true and the range 0.0 to 9999.0.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;

// -------------------------------------------------------------------------
// DefaultSizeListener - applies Database.setDefaultSize to the event.
// -------------------------------------------------------------------------
final class DefaultSizeListener implements org.eclipse.swt.events.VerifyListener {
    DefaultSizeListener(final FormContext form) {
    }


    @Override
    public final void verifyText(final org.eclipse.swt.events.VerifyEvent e) {
        Database.validateDouble(e, true, true, 0.0, new Double(9999.0D));
    }
}
