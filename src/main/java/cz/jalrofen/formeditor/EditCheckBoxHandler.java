/*
 * Writes a check box editor's state into the selected control's "value" item as 1 or 0. It then
 * rebuilds the sheet image and sets the box back from the stored value. Events are ignored while
 * editor.visible is false, which is the state showEditor uses while filling in the widget.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.document.ReportDocument;

final class EditCheckBoxHandler implements org.eclipse.swt.events.SelectionListener {
	private FormWindow owner;

	EditCheckBoxHandler(FormWindow formWindow) {
		this.owner = formWindow;
	}

	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
		if (!owner.editor.visible) {
			return;
		}
		org.eclipse.swt.widgets.Button cc = (org.eclipse.swt.widgets.Button) evt.widget;
		ReportDocument.setIntProperty(owner.selectedControl, "value", cc.getSelection() ? 1 : 0);
		FormWindow.supportsEditing();
		owner.refreshSheet();
		// Reading the value back keeps the box in step with the stored item after the refresh.
		cc.setSelection(owner.selectedControl.getItem("value").intValue != 0);
		cc.forceFocus();
		owner.editor.dirty = true;
		owner.dirty = true;
	}

	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent evt) {
		widgetSelected(evt);
	}
}
