/*
 * When the Storno button of the print progress dialog is selected, this listener sets that
 * dialog's cancelled flag, and does nothing else.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelPrintListener extends SelectionAdapter {

	private PrintJobDialog d;

	CancelPrintListener(PrintJobDialog d) {
		this.d = d;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		d.cancelled = true;
	}

}
