package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Makes Enter move focus to the next control, except on push buttons, where Enter keeps its normal
 * action.
 */
final class TraverseListener implements org.eclipse.swt.events.TraverseListener {

	private OpenDbDialog owner;
	
	TraverseListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void keyTraversed(TraverseEvent e) {
		Control focusControl = this.owner.shell.getDisplay().getFocusControl();
		// na tlacitku se Enter nechava bez zmeny
		if (focusControl instanceof Button) {
			// If this push-button check is removed, Enter could no longer activate OK.
			if ((((Button)focusControl).getStyle() & SWT.PUSH) == SWT.PUSH) return;
		}
		
		// Enter presune fokus na dalsi prvek
		if (e.detail == SWT.TRAVERSE_RETURN)
		{
			focusControl.traverse(SWT.TRAVERSE_TAB_NEXT);
			// Stops the default handling, so the focus move stands in for it.
			e.doit = false;
		}
	}
}
