package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the advanced filter dialog without touching result or the filter fields.
 */
final class RefreshListener9 implements SelectionListener {

	private AdvancedFilterDialog d;

	RefreshListener9(AdvancedFilterDialog d) {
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
