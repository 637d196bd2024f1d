/*
 * On OK, parses the number field into pageNumber, sets result to 1 and closes the shell, which
 * ends the event loop in showFindDialog.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class NumberInputConfirmListener implements SelectionListener {

	private FindDocumentDialog d;

	NumberInputConfirmListener(FindDocumentDialog d) {
		this.d = d;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			// Text that cannot be parsed, or that overflows an int, leaves pageNumber unchanged,
			// but result still becomes 1.
			d.pageNumber = Integer.parseInt(d.numberField.getText());
		} catch (Exception ex) {
		}
		d.result = 1;
		d.dialog.close();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
