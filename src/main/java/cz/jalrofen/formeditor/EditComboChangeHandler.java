package cz.jalrofen.formeditor;

import cz.jalrofen.document.ReportDocument;

final class EditComboChangeHandler implements org.eclipse.swt.c.r {
	private FormWindow owner;

	EditComboChangeHandler(FormWindow formWindow) {
		this.owner = formWindow;
	}

	public final void a(org.eclipse.swt.c.q evt) {
		// Ignores changes made while the combo box is being filled in.
		if (!owner.editor.ready) {
			return;
		}
		org.eclipse.swt.widgets.d cc = (org.eclipse.swt.widgets.d) evt.g;
		ReportDocument.setStringProperty(owner.selectedControl, "text", cc.C_());
		FormWindow.supportsEditing();
		// Marks the edit as changed so stopEdit redraws the sheet.
		owner.editor.changed = true;
		owner.dirty = true;
	}
}
