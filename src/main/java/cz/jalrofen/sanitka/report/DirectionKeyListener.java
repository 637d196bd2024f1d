package cz.jalrofen.sanitka.report;

final class DirectionKeyListener implements org.eclipse.swt.events.TraverseListener {

	private org.eclipse.swt.widgets.Button control;

	DirectionKeyListener(AddressDialog dialog, org.eclipse.swt.widgets.Button control) {
		this.control = control;
		
	}

	@Override
	public final void keyTraversed(org.eclipse.swt.events.TraverseEvent event) {
		
		// arrow up traverses to the previous control, arrow down to the next one
		if (event.keyCode == 16777217) {
			this.control.traverse(8);
			event.doit = false;
		}
		
		if (event.keyCode == 16777218) {
			this.control.traverse(16);
			event.doit = false;
		}
	}

}
