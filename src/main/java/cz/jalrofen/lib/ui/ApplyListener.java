package cz.jalrofen.lib.ui;

import cz.jalrofen.formeditor.Database;
import org.eclipse.swt.c.K;
import org.eclipse.swt.c.L;

/**
 * Hands every event to Database.validateDouble; the controller argument is not kept.
 */
final class ApplyListener implements L {

	ApplyListener(AddressDialog controller) {
	}

	@Override
	public final void a(final K event) {
		Database.validateDouble(event, true, true, 0.0, null);
	}

}
