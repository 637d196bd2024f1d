/*
 * Hands every VerifyEvent from the find dialog's number field to Database.validateInt with fixed
 * arguments. The constructor accepts the dialog but keeps no reference to it.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class ColumnSelectionListener implements VerifyListener {

	ColumnSelectionListener(FindDocumentDialog d) {
	}
	
	@Override
	public void verifyText(VerifyEvent e) {
		Database.validateInt(e, true, true, 1, null);
	}

}
