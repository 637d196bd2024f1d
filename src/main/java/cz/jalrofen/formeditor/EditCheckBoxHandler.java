package cz.jalrofen.formeditor;

import cz.jalrofen.document.ReportDocument;

final class EditCheckBoxHandler implements org.eclipse.swt.c.B {
	private FormWindow owner;

	EditCheckBoxHandler(FormWindow formWindow) {
		this.owner = formWindow;
	}

	public final void a(org.eclipse.swt.c.A evt) {
		if (!owner.editor.ready) {
			return;
		}
		org.eclipse.swt.widgets.a_2 cc = (org.eclipse.swt.widgets.a_2) evt.g;
		ReportDocument.setIntProperty(owner.selectedControl, "value", cc.p() ? 1 : 0);
		FormWindow.supportsEditing();
		// The redraw happens before the widget is synchronised back from the stored value.
		owner.refreshSheet();
		cc.g(owner.selectedControl.getItem("value").intValue != 0);
		cc.f_();
		owner.editor.changed = true;
		owner.dirty = true;
	}

	/**
	 * The second callback is handled the same way as the first.
	 */
	public final void b(org.eclipse.swt.c.A evt) {
		a(evt);
	}
}
