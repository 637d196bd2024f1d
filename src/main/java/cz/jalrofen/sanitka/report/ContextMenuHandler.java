package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.o;

final class ContextMenuHandler implements B {

	private WorkplaceDialog4	owner;

	ContextMenuHandler(WorkplaceDialog4 owner) {
		this.owner = owner;
	}

	/**
	 * OK, Edit and Delete are enabled only while a row is selected, since a negative selection
	 * index means none.
	 */
	public final void a(A event) {
		this.owner.okButton.c(this.owner.table.bm() >= 0);
		this.owner.editButton.c(this.owner.table.bm() >= 0);
		this.owner.deleteButton.c(this.owner.table.bm() >= 0);
	}

	/**
	 * Fires event 13 on the OK button, so this path loads the chosen workplace the same way a
	 * click does.
	 */
	public final void b(A event) {
		o mouseEvent;
		(mouseEvent = new o()).b = this.owner.okButton;
		this.owner.okButton.b(13, mouseEvent);
	}

}
