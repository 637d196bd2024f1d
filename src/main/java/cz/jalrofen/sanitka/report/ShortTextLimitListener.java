package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

import cz.jalrofen.formeditor.Database;

/**
 * Verifies typed input with the limits 1 to 999.
 *
 */

final class ShortTextLimitListener implements VerifyListener {
    ShortTextLimitListener(SettingsDialog dialog) {
    }

    @Override
    public final void verifyText(VerifyEvent event) {
        // Passes the bounds 1 and 999 on; the dialog argument is not kept.
        Database.validateInt(event, true, true, 1, 999);
    }
}
