/*
 * On Return in the watched combo while the transport type is negative, moves the form editor to
 * the "KOD_DOPRAVY" item and cancels the default traversal.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ReportDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Combo;

final class TransportKeyListener implements TraverseListener {
	private Combo button;
	private FormContext owner;
	TransportKeyListener(FormContext owner, Combo d1) {
		this.owner = owner;
		this.button = d1;
	}
	@Override
	public final void keyTraversed(TraverseEvent event) {
		Control currentControl = owner.form.controller.getDisplay().getFocusControl();
		// Traversals while any other control has focus are ignored.
		if (currentControl != button)
			return;
		if ((owner.form.transportType < 0) && event.detail == SWT.TRAVERSE_RETURN) {
			owner.form.controller.hideEditor();
			owner.form.controller.selectedControl =
				ReportDocument.findByName(owner.form.itemTree, "KOD_DOPRAVY");
			owner.form.controller.showEditor();
			// No setFocus call follows here, unlike the ICP and list handlers.
			event.doit = false;
		}
	}
}
