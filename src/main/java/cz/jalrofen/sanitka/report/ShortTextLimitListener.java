package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.K;
import org.eclipse.swt.c.L;

import cz.jalrofen.formeditor.Database;

/**
 * Verifies typed input with the limits 1 to 999.
 *
 */

final class ShortTextLimitListener implements L {
    ShortTextLimitListener(SettingsDialog dialog) {
    }

    @Override
    public final void a(K event) {
        Database.verifyInput(event, true, true, 1, 999);
    }
}
