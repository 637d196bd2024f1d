/*
 * The cancel button of the find-document dialog closes its dialog shell on selection; default
 * selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class FindDocumentDialogCancelListener implements SelectionListener {

	private FindDocumentDialog d;

	FindDocumentDialogCancelListener(FindDocumentDialog d) {
		this.d = d;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		d.dialog.close();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
