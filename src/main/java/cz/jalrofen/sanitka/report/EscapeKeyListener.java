package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Blocks Escape traversal so the progress dialog cannot be dismissed while printing.
 */
final class EscapeKeyListener implements TraverseListener {

	EscapeKeyListener(PrintJobDialog dialog) {
	}

	// Escape does not close the dialog while printing
	@Override
	public void keyTraversed(TraverseEvent ev) {
		if (ev.detail == SWT.TRAVERSE_ESCAPE)
			ev.doit = false;
	}

}
