package cz.jalrofen.sanitka.report;

final class TabKeyListener implements org.eclipse.swt.events.KeyListener {

	private AddressDialog dialog;

	TabKeyListener(AddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(org.eclipse.swt.events.KeyEvent event) {
		org.eclipse.swt.widgets.Event newEvent;
		
		// Only the Tab key with modifier mask 262144 held reaches here; other keys pass through
		// unchanged.
		if ((event.stateMask == 262144) && (event.character == '\t')) {
			
			newEvent = new org.eclipse.swt.widgets.Event();
			newEvent.widget = this.dialog.importButton;
			
			// 13 = selection event
			if (this.dialog.importButton.isVisible()) this.dialog.importButton.notifyListeners(13, newEvent);

		}
	}

	@Override
	public final void keyReleased(org.eclipse.swt.events.KeyEvent event) {
	}

}
