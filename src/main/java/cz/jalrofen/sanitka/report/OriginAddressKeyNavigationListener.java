package cz.jalrofen.sanitka.report;

// Key Navigator Wrapper...
final class OriginAddressKeyNavigationListener
implements org.eclipse.swt.events.KeyListener {

	private FormContext dialog;
	private org.eclipse.swt.widgets.Button okButton;
	private org.eclipse.swt.widgets.Button cancelButton;
	
	// Constructor
	OriginAddressKeyNavigationListener(FormContext l, org.eclipse.swt.widgets.Button okButton, org.eclipse.swt.widgets.Button cancelButton) { 
		super();
		
		this.dialog = l;
		this.okButton = okButton;
		this.cancelButton = cancelButton;
		return;
	}
		
	@Override
	public final void keyPressed(org.eclipse.swt.events.KeyEvent e) {
		org.eclipse.swt.widgets.Event event;
		
		// Enter is forwarded to the form's own key handling and stops here, so F2 and F3 are not
		// checked for it.
		if (e.character == '\r') {
			this.dialog.updateSelection(16, 1);
			return;
		}
		// F2 without modifiers
    	if (e.stateMask == 0 && e.keyCode == 16777227) {
    		event = new org.eclipse.swt.widgets.Event();
    		event.widget = this.okButton;
    		this.okButton.notifyListeners(13, event);
    	}
    	// F3 without modifiers
    	if (e.stateMask == 0 && e.keyCode == 16777228) {
    		event = new org.eclipse.swt.widgets.Event();
    		event.widget = e.widget;
    		this.cancelButton.notifyListeners(13, event);
    	}
    	return;
	}
	
	@Override
	public final void keyReleased(org.eclipse.swt.events.KeyEvent e) { return; }	
}
