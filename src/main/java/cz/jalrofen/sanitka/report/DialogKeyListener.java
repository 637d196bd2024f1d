package cz.jalrofen.sanitka.report;

// Key Listener
final class DialogKeyListener
implements org.eclipse.swt.events.KeyListener {

	private org.eclipse.swt.widgets.Button okButton;
	private org.eclipse.swt.widgets.Button cancelButton;

	// Constructor
	DialogKeyListener(FormContext l, org.eclipse.swt.widgets.Button okButton, org.eclipse.swt.widgets.Button cancelButton) { 
		super();
		
		this.okButton = okButton;
		this.cancelButton = cancelButton;
		return;
	}
		
	@Override
	public final void keyPressed(org.eclipse.swt.events.KeyEvent e) { 
		org.eclipse.swt.widgets.Event event;
		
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
