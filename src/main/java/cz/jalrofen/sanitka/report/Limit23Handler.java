package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import org.eclipse.swt.c.K;
import org.eclipse.swt.c.L;

/**
 * Key filter that limits the field to integers from 0 to 23.
 */
final class Limit23Handler implements L {
    Limit23Handler(final FormContext form) {
    }
    
    @Override
    public final void a(final K event) {
        Database.verifyNumber(event, false, true, 0, new Integer(23));
    }
}
