/*
 * Makes Return in the MonthlyTripReport dialog advance focus to the next control instead of taking
 * its default action. A focused push button and other traversal keys keep their usual handling.
 */
package cz.jalrofen.sanitka.report;

final class TextInputKeyFilterF implements org.eclipse.swt.events.TraverseListener
{
	
	private MonthlyTripReport owner;
	
TextInputKeyFilterF( MonthlyTripReport parent )
{
	this.owner = parent;
}

public final void keyTraversed( org.eclipse.swt.events.TraverseEvent event )
{
	org.eclipse.swt.widgets.Control current = this.owner.dialog.getDisplay().getFocusControl();
	if( current instanceof org.eclipse.swt.widgets.Button )
	{ org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button)current;
	// A focused push button keeps Return for itself.
	if( (button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH ) return; }	
	// Return moves to the next control
	if( event.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN )
	{
		current.traverse( org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT );
		// Cancelling the traversal prevents Return from also acting as the default action once
		// focus has moved on.
		event.doit = false;
	}
}

}
