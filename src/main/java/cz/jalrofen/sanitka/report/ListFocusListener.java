package cz.jalrofen.sanitka.report;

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
		
		// tlacitko se stylem 8 zpracuje Enter samo
		if (c instanceof Button) {
			Button b = (Button)c;
			int s = b.getStyle();
			if ((s & 8) == 8) {
				return;
			}
		}		
		// Enter presune fokus na dalsi prvek
		if (e.detail == 4) {
			// Moves focus to the next control and cancels the default handling of Enter.
			c.traverse(16);
			e.doit = false;
		}
	}
}
