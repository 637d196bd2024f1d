package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Handles Enter in the find dialog. A focused push button (style bit 8) keeps its default Enter
 * handling.
 */
final class ArrowKeyListener implements TraverseListener {

	private FindDocumentDialog d;

	ArrowKeyListener(FindDocumentDialog d) {
		this.d = d;
	}

	// Enter moves the focus to the next control unless a push button has the focus
	@Override
	public void keyTraversed(TraverseEvent ev) {
		Control c = d.dialog.getDisplay().getFocusControl();
		if (c instanceof Button
			&& (((Button) c).getStyle() & 8) == 8)
			return;
		if (ev.detail == 4) {
			c.traverse(16);
			ev.doit = false;
		}
	}

}
