package cz.jalrofen.sanitka.report;

final class TabKeyListener implements org.eclipse.swt.c.n {

	private AddressDialog dialog;

	TabKeyListener(AddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void a(org.eclipse.swt.c.m event) {
		org.eclipse.swt.widgets.o newEvent;
		
		// Only the Tab key with modifier mask 262144 held reaches here; other keys pass through
		// unchanged.
		if ((event.c == 262144) && (event.a == '\t')) {
			
			newEvent = new org.eclipse.swt.widgets.o();
			newEvent.b = this.dialog.importButton;
			
			// 13 = selection event
			if (this.dialog.importButton.aP()) this.dialog.importButton.b(13, newEvent);

		}
	}

	@Override
	public final void b(org.eclipse.swt.c.m event) {
	}

}
