/*
 * On Return in a data control, or in a widget whose parent is that control, moves the form editor
 * to the next item. That item is "supDne" when the transport type is 3 and "ICP_FIRMY" otherwise;
 * afterwards the page button takes focus and the default traversal is cancelled.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.ui.DataControl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Control;

final class ListTraverseListener implements TraverseListener {
	private DataControl field;
	private FormContext owner;
	ListTraverseListener(FormContext owner, DataControl c1) {
		this.owner = owner;
		this.field = c1;
	}
	@Override
	public final void keyTraversed(TraverseEvent event) {
		// Only Return is handled; other traversal keys keep their default behaviour.
		if (event.detail != SWT.TRAVERSE_RETURN)
			return;
		Control currentControl = owner.form.controller.getDisplay().getFocusControl();
		// The parent check also catches an inner widget of the data control holding the focus.
		if (currentControl == field || currentControl.getParent() == field) {
			owner.form.controller.hideEditor();
			owner.form.controller.selectedControl =
				ReportDocument.findByName(owner.form.itemTree,
					owner.form.transportType == 3 ? "supDne" : "ICP_FIRMY");
			owner.form.controller.showEditor();
			owner.form.pageButton.setFocus();
			event.doit = false;
		}
	}
}
