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
	{ org.eclipse.swt.widgets.Button editor = (org.eclipse.swt.widgets.Button)current;
	// A focused control whose style has bit 8 set keeps Return for itself; the existing class
	// comment calls that case a push button.
	if( (editor.getStyle() & 8) == 8 ) return; }	
	// 4 = Return, 16 = move to the next control
	if( event.detail == 4 )
	{
		current.traverse( 16 );
		// Clearing the flag stops the default Return handling after focus has already moved.
		event.doit = false;
	}
}

}
