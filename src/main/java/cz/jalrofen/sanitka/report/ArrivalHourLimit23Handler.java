/*
 * Checks each edit of an arrival-hour text field through Database.validateInt, with 0 as the lower
 * bound and 23 as the upper bound.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class ArrivalHourLimit23Handler implements VerifyListener {
    ArrivalHourLimit23Handler(final FormContext form) {
    }
    
    @Override
    public final void verifyText(final VerifyEvent event) {
        Database.validateInt(event, false, true, 0, new Integer(23));
    }
}
