/*
 * Copies every edit of a combo box editor into the selected control's "text" item and marks the
 * editor and window dirty. Events raised while editor.visible is false are skipped.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.document.ReportDocument;

final class EditComboChangeHandler implements org.eclipse.swt.events.ModifyListener {
	private FormWindow owner;

	EditComboChangeHandler(FormWindow formWindow) {
		this.owner = formWindow;
	}

	public final void modifyText(org.eclipse.swt.events.ModifyEvent evt) {
		if (!owner.editor.visible) {
			return;
		}
		org.eclipse.swt.widgets.Combo cc = (org.eclipse.swt.widgets.Combo) evt.widget;
		ReportDocument.setStringProperty(owner.selectedControl, "text", cc.getText());
		FormWindow.supportsEditing();
		owner.editor.dirty = true;
		owner.dirty = true;
	}
}
