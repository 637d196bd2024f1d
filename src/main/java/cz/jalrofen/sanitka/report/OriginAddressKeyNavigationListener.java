/*
 * Key shortcuts for the origin-address part of a form: Enter asks the form to move its selection
 * to the next tab stop, and unmodified F2 and F3 click the OK and cancel buttons by firing their
 * selection listeners.
 */
package cz.jalrofen.sanitka.report;

// Key Navigator Wrapper...
final class OriginAddressKeyNavigationListener
implements org.eclipse.swt.events.KeyListener {

	private FormContext dialog;
	private org.eclipse.swt.widgets.Button okButton;
	private org.eclipse.swt.widgets.Button cancelButton;
	
	// Constructor
	OriginAddressKeyNavigationListener(FormContext form, org.eclipse.swt.widgets.Button okButton, org.eclipse.swt.widgets.Button cancelButton) { 
		super();
		
		this.dialog = form;
		this.okButton = okButton;
		this.cancelButton = cancelButton;
		return;
	}
		
	@Override
	public final void keyPressed(org.eclipse.swt.events.KeyEvent e) {
		org.eclipse.swt.widgets.Event event;
		
		// Enter returns here, so the shortcuts below never see it; holding Shift, Ctrl or Alt
		// makes stateMask nonzero and disables F2 and F3.
		if (e.character == '\r') {
			this.dialog.updateSelection(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT, 1);
			return;
		}
		// F2 without modifiers
    	if (e.stateMask == 0 && e.keyCode == org.eclipse.swt.SWT.F2) {
    		event = new org.eclipse.swt.widgets.Event();
    		event.widget = this.okButton;
    		this.okButton.notifyListeners(org.eclipse.swt.SWT.Selection, event);
    	}
    	// F3 without modifiers
    	if (e.stateMask == 0 && e.keyCode == org.eclipse.swt.SWT.F3) {
    		event = new org.eclipse.swt.widgets.Event();
    		// The F3 event names the key's source widget rather than cancelButton, matching
    		// NearestFacilityKeyListener.
    		event.widget = e.widget;
    		this.cancelButton.notifyListeners(org.eclipse.swt.SWT.Selection, event);
    	}
    	return;
	}
	
	@Override
	public final void keyReleased(org.eclipse.swt.events.KeyEvent e) { return; }	
}
