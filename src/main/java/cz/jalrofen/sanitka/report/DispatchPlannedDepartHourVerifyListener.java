package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Checks input as a number with limit 23.
 */
final class DispatchPlannedDepartHourVerifyListener implements VerifyListener {

	/**
	 * Holds nothing from the form, so it works the same for any field it is attached to.
	 */
	DispatchPlannedDepartHourVerifyListener(DispatchDialog form) {
	}

	public final void verifyText(VerifyEvent event) {
		// The 0 and both true flags are passed through to Database.validateInt unchanged.
		Database.validateInt(event, true, true, 0, new Integer(23));
	}

}
