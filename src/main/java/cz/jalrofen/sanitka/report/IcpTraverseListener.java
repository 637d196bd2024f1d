/*
 * On Return in the watched combo, when the transport type is 1 or negative, moves the form editor
 * to the "ICP" item. The current editor is hidden, ICP becomes the selected control, its editor is
 * shown and the page button takes focus.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Combo;

final class IcpTraverseListener implements TraverseListener {
	private Combo button;
	private FormContext owner;
	IcpTraverseListener(FormContext owner, Combo d1) {
		this.owner = owner;
		this.button = d1;
	}
	@Override
	public final void keyTraversed(TraverseEvent event) {
		Control currentControl = owner.form.controller.getDisplay().getFocusControl();
		// Traversals while any other control has focus are ignored.
		if (currentControl != button)
			return;
		if ((owner.form.transportType == 1 || owner.form.transportType < 0) && event.detail == SWT.TRAVERSE_RETURN) {
			owner.form.controller.hideEditor();
			owner.form.controller.selectedControl =
				ReportDocument.findByName(owner.form.itemTree, "ICP");
			owner.form.controller.showEditor();
			owner.form.pageButton.setFocus();
			// Setting doit to false cancels SWT's default Return traversal for this key press.
			event.doit = false;
		}
	}
}
