package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.a_2;

final class ItemSelectionListener implements B {

	private a_2 widget;

    private WorkplaceDialog4	owner;

	ItemSelectionListener(WorkplaceDialog4 owner, a_2 widget) {
		this.owner = owner;
		this.widget = widget;
	}

	/**
	 * Re-sorts the dialog list with the value read from this widget at selection time.
	 */
	public final void a(A event) {
		this.owner.sortList(this.widget.p());
	}

	public final void b(A event) {
	}

}
