package cz.jalrofen.lib.ui;

import org.eclipse.swt.a.l;
import org.eclipse.swt.a.q;
import org.eclipse.swt.a_2;

final class AccessibleNameListener extends l {

	private DataControl owner;

	AccessibleNameListener(DataControl owner) {
		this.owner = owner;
	}

	@Override
	public final void a(q event) {
		// The name gives the next action: Close while the popup is open, Open otherwise.
		event.b = DataControl.isPopupOpen(this.owner) ? a_2.a("SWT_Close")
				: a_2.a("SWT_Open");
	}

	@Override
	public final void b(q event) {
		event.b = "Alt+Down Arrow";
	}

	@Override
	public final void c(q event) {
		event.b = this.owner.h_();
	}

}
