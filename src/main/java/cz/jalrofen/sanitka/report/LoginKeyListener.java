package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/***************************************************************************************************
 * UI Listener.
 */
final class LoginKeyListener implements TraverseListener {

	private LoginDialog dialog;


	LoginKeyListener(LoginDialog parent) {
		dialog=parent;
	}


	@Override
	public void keyTraversed(TraverseEvent e) {
		Control focus=dialog.shell.getDisplay().getFocusControl();
		// leave Enter to a focused push button
		if (focus instanceof Button) {
			Button button=(Button)focus;
			if ((button.getStyle()&SWT.PUSH)==SWT.PUSH) return;
		}
		// return traversal
		if (e.detail==SWT.TRAVERSE_RETURN) {
			// Enter in the password field presses OK. Focus still moves on afterwards, as it does
			// for every field, unless the dialog has been closed.
			if (focus==dialog.passwordField) {
				Event evt=new Event();
				evt.widget=dialog.okButton;
				dialog.okButton.notifyListeners(SWT.Selection,evt);
			}
			// move to the next control
			if (!focus.isDisposed()) focus.traverse(SWT.TRAVERSE_TAB_NEXT);
			e.doit=false;
		}
	}

}
