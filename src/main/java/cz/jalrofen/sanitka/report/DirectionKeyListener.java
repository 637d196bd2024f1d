/*
 * Maps arrow up and arrow down to backward and forward tab traversal from the button given to the
 * constructor; the AddressDialog argument is not kept.
 */
package cz.jalrofen.sanitka.report;

final class DirectionKeyListener implements org.eclipse.swt.events.TraverseListener {

	private org.eclipse.swt.widgets.Button control;

	DirectionKeyListener(AddressDialog dialog, org.eclipse.swt.widgets.Button control) {
		this.control = control;
		
	}

	@Override
	public final void keyTraversed(org.eclipse.swt.events.TraverseEvent event) {
		
		// arrow up traverses to the previous control, arrow down to the next one
		if (event.keyCode == org.eclipse.swt.SWT.ARROW_UP) {
			this.control.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_PREVIOUS);
			// Clearing doit cancels the key's default handling once the traversal is done.
			event.doit = false;
		}
		
		if (event.keyCode == org.eclipse.swt.SWT.ARROW_DOWN) {
			this.control.traverse(org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT);
			event.doit = false;
		}
	}

}
