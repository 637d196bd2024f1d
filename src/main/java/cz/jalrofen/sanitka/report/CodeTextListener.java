/*
 * Copies each edit of a data control into the "text" property of the form's selected control,
 * marks the controller and the owning context dirty, and closes the control's drop-down.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.lib.ui.DataControl;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class CodeTextListener implements ModifyListener {
	private DataControl field;
	private FormContext owner;
	CodeTextListener(FormContext owner, DataControl c1) {
		this.owner = owner;
		this.field = c1;
	}
	@Override
	public final void modifyText(ModifyEvent event) {
		// While the owner is not visible an edit changes nothing, and neither dirty flag is set.
		if (!owner.visible)
			return;

		ReportDocument.setStringProperty(owner.form.controller.selectedControl, "text", field.getText());
		FormWindow.supportsEditing();
		owner.form.controller.dirty = true;
		owner.dirty = true;
		field.dropDown(false);
	}
}
