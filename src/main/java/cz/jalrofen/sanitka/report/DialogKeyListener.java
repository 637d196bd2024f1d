/*
 * Turns unmodified F2 and F3 key presses into Selection events on the OK and cancel buttons, so
 * the listeners registered on those buttons run as if the buttons were clicked. Key releases are
 * ignored.
 */
package cz.jalrofen.sanitka.report;

// Key Listener
final class DialogKeyListener
implements org.eclipse.swt.events.KeyListener {

	private org.eclipse.swt.widgets.Button okButton;
	private org.eclipse.swt.widgets.Button cancelButton;

	// Constructor
	DialogKeyListener(FormContext form, org.eclipse.swt.widgets.Button okButton, org.eclipse.swt.widgets.Button cancelButton) { 
		super();
		
		this.okButton = okButton;
		this.cancelButton = cancelButton;
		return;
	}
		
	@Override
	public final void keyPressed(org.eclipse.swt.events.KeyEvent e) { 
		org.eclipse.swt.widgets.Event event;
		
		// F2 without modifiers
    	if (e.stateMask == 0 && e.keyCode == org.eclipse.swt.SWT.F2) {
    		// stateMask must be exactly 0, so F2 or F3 pressed together with any modifier is not
    		// forwarded.
    		event = new org.eclipse.swt.widgets.Event();
    		event.widget = this.okButton;
    		this.okButton.notifyListeners(org.eclipse.swt.SWT.Selection, event);
    	}
    	// F3 without modifiers
    	if (e.stateMask == 0 && e.keyCode == org.eclipse.swt.SWT.F3) {
    		event = new org.eclipse.swt.widgets.Event();
    		event.widget = e.widget;
    		this.cancelButton.notifyListeners(org.eclipse.swt.SWT.Selection, event);
    	}
    	return;
	}
	
	@Override
	public final void keyReleased(org.eclipse.swt.events.KeyEvent e) { return; }
}
