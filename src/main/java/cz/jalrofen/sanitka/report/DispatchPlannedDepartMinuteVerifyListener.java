/*
 * Checks each edit of the planned departure minute through Database.validateInt, passing 0 and 59
 * as bounds.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DispatchPlannedDepartMinuteVerifyListener implements VerifyListener {

	DispatchPlannedDepartMinuteVerifyListener(DispatchDialog form) {
	}

	public final void verifyText(VerifyEvent event) {
		Database.validateInt(event, true, true, 0, new Integer(59));
	}

}
