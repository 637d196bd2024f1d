package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class RefreshListener10 implements SelectionListener {

	private WorkplaceDialog4	owner;

	RefreshListener10(WorkplaceDialog4 owner) {
		this.owner = owner;
	}

	/**
	 * Closes the dialog without setting a result.
	 */
	public final void widgetSelected(SelectionEvent event) {
		this.owner.dialogShell.close();
	}

	public final void widgetDefaultSelected(SelectionEvent event) {
	}

}
