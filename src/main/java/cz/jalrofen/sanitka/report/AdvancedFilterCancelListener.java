/*
 * Closes the advanced filter dialog's shell when the cancel control is selected; the
 * default-selection event does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class AdvancedFilterCancelListener implements SelectionListener {

	private AdvancedFilterDialog d;

	AdvancedFilterCancelListener(AdvancedFilterDialog d) {
		this.d = d;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		d.shell.close();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
