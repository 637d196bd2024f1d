package cz.jalrofen.sanitka.report;

/**
 * Traverse filter for the ICP report dialog: the Return key moves focus
 * to the next control, unless a push button has the focus.
 */
final class TextInputKeyFilter implements org.eclipse.swt.events.TraverseListener
{
	
	private IcpReport owner;
	
TextInputKeyFilter( IcpReport parent )
{
	this.owner = parent;
}

public final void keyTraversed( org.eclipse.swt.events.TraverseEvent event )
{
	org.eclipse.swt.widgets.Control current = this.owner.shell.getDisplay().getFocusControl();
	if( current instanceof org.eclipse.swt.widgets.Button )
	{ org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button)current;
	// A focused push button keeps Return for itself.
	if( (button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH ) return; }	
	// Return moves to the next control
	if( event.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN )
	{
		current.traverse( org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT );
		// Clearing the flag stops the default Return handling after focus has already moved.
		event.doit = false;
	}
}

}
