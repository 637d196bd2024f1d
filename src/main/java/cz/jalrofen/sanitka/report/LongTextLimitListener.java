/*
 * Hands each verify event of the field it is attached to to Database.validateInt, with both flags
 * true. The dialog given to the constructor is not kept.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

import cz.jalrofen.formeditor.Database;

/**
 * Verifies typed input with the limits 1 to 65535.
 *
 */

final class LongTextLimitListener implements VerifyListener {
    LongTextLimitListener(SettingsDialog dialog) {
    }

    @Override
    public final void verifyText(VerifyEvent event) {
        Database.validateInt(event, true, true, 1, 65535);
    }
}
