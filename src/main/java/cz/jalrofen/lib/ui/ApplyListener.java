/*
 * Checks each edit in an AddressDialog field by passing the VerifyEvent to Database.validateDouble
 * with fixed arguments; the dialog argument is not kept.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.formeditor.Database;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class ApplyListener implements VerifyListener {

	ApplyListener(AddressDialog controller) {
	}

	@Override
	public final void verifyText(final VerifyEvent event) {
		Database.validateDouble(event, true, true, 0.0, null);
	}

}
