package cz.jalrofen.sanitka.report;

// Key Navigator Wrapper...
final class KeyNavigationListener4
implements org.eclipse.swt.c.n {

	private FormContext dialog;
	private org.eclipse.swt.widgets.a_2 okButton;
	private org.eclipse.swt.widgets.a_2 cancelButton;
	
	// Constructor
	KeyNavigationListener4(FormContext l, org.eclipse.swt.widgets.a_2 okButton, org.eclipse.swt.widgets.a_2 cancelButton) { 
		super();
		
		this.dialog = l;
		this.okButton = okButton;
		this.cancelButton = cancelButton;
		return;
	}
		
	@Override
	public final void a(org.eclipse.swt.c.m e) {
		org.eclipse.swt.widgets.o event;
		
		// Enter is forwarded to the form's own key handling and stops here, so F2 and F3 are not
		// checked for it.
		if (e.a == '\r') {
			this.dialog.dispatchKey(16, 1);
			return;
		}
		// F2 without modifiers
    	if (e.c == 0 && e.b == 16777227) {
    		event = new org.eclipse.swt.widgets.o();
    		event.b = this.okButton;
    		this.okButton.b(13, event);
    	}
    	// F3 without modifiers
    	if (e.c == 0 && e.b == 16777228) {
    		event = new org.eclipse.swt.widgets.o();
    		event.b = e.g;
    		this.cancelButton.b(13, event);
    	}
    	return;
	}
	
	@Override
	public final void b(org.eclipse.swt.c.m e) { return; }	
}
