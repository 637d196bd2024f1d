package cz.jalrofen.sanitka.report;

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
			int mask = ((Button)focusControl).getStyle();
			// Style bit 8 marks a push button; if this check is removed, Enter could no longer
			// activate OK.
			if ((mask & 8) == 8) return;
		}
		
		// Enter presune fokus na dalsi prvek
		if (e.detail == 4)
		{
			focusControl.traverse(16);
			// Stops the default handling, so the focus move stands in for it.
			e.doit = false;
		}
	}
}
