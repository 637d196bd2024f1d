package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Turns Enter inside the dialog into moving focus to the next control, except on buttons that
 * handle Enter themselves.
 */
final class ListFocusListener implements TraverseListener {

	// dialog
	private CodeListDialog dialog;
	
	/**
	 * Vytvori listener pro dialog.
	 * @param c dialog.
	 */
	ListFocusListener (CodeListDialog c) {
		
		// ulozit dialog
		this.dialog = c;
	}
	
	@Override
	public void keyTraversed(TraverseEvent e) {
		
		// The control that has focus is read from the display, not taken from the event source.
		Control c = this.dialog.shell.getDisplay().getFocusControl();
		
		// tlacitko se stylem SWT.PUSH zpracuje Enter samo
		if (c instanceof Button) {
			Button b = (Button)c;
			int s = b.getStyle();
			if ((s & SWT.PUSH) == SWT.PUSH) {
				return;
			}
		}		
		// Enter presune fokus na dalsi prvek
		if (e.detail == SWT.TRAVERSE_RETURN) {
			// Moves focus to the next control and cancels the default handling of Enter.
			c.traverse(SWT.TRAVERSE_TAB_NEXT);
			e.doit = false;
		}
	}
}
