/*
 * Makes Return in the OverLimitReport dialog move focus to the next control instead of taking its
 * default action. Any other traversal key, or a focused push button, is left to the usual
 * handling.
 */
package cz.jalrofen.sanitka.report;

final class TextInputKeyFilterC implements org.eclipse.swt.events.TraverseListener
{
	
	private OverLimitReport owner;
	
TextInputKeyFilterC( OverLimitReport parent )
{
	this.owner = parent;
}

public final void keyTraversed( org.eclipse.swt.events.TraverseEvent event )
{
	org.eclipse.swt.widgets.Control current = this.owner.shell.getDisplay().getFocusControl();
	if( current instanceof org.eclipse.swt.widgets.Button )
	{ org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button)current;
	// Push buttons keep Return for themselves.
	if( (button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH ) return; }	
	// Return moves to the next control
	if( event.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN )
	{
		current.traverse( org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT );
		// Without this, the Return would also be processed as its default traversal.
		event.doit = false;
	}
}

}
