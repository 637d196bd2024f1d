package cz.jalrofen.sanitka.report;

final class EnterKeyListener implements org.eclipse.swt.c.n {

	private org.eclipse.swt.widgets.a_2 control;

	EnterKeyListener(AddressDialog dialog, org.eclipse.swt.widgets.a_2 control) {
		this.control = control;
	}

	@Override
	public final void a(org.eclipse.swt.c.m event) {
		org.eclipse.swt.widgets.o newEvent;
		
		// Only the key with code 16777227 pressed without modifiers is turned into a selection
		// event on the control.
		if ((event.c == 0) && (event.b == 16777227)) {
			
			newEvent = new org.eclipse.swt.widgets.o();
			newEvent.b = this.control;
			
			// 13 = selection event
			this.control.b(13, newEvent);

		}
	}

	@Override
	public final void b(org.eclipse.swt.c.m event) {
	}

}
