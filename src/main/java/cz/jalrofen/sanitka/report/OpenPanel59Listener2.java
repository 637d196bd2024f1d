package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import org.eclipse.swt.c.K;
import org.eclipse.swt.c.L;

/**
 * Checks input as a number with limit 59.
 */
final class OpenPanel59Listener2 implements L {

	OpenPanel59Listener2(DispatchDialog form) {
	}

	public final void a(K event) {
		Database.verifyNumber(event, true, true, 0, new Integer(59));
	}

}
