package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Handles Enter in the find dialog. A focused push button (SWT.PUSH) keeps its default Enter
 * handling.
 */
final class ArrowKeyListener implements TraverseListener {

	private FindDocumentDialog dialog;

	ArrowKeyListener(FindDocumentDialog dialog) {
		this.dialog = dialog;
	}

	// Enter moves the focus to the next control unless a push button has the focus
	@Override
	public void keyTraversed(TraverseEvent ev) {
		Control focused = dialog.dialog.getDisplay().getFocusControl();
		if (focused instanceof Button
			&& (((Button) focused).getStyle() & SWT.PUSH) == SWT.PUSH)
			return;
		if (ev.detail == SWT.TRAVERSE_RETURN) {
			focused.traverse(SWT.TRAVERSE_TAB_NEXT);
			ev.doit = false;
		}
	}

}
