package cz.jalrofen.sanitka.report;

/**
 * Traverse filter for the ICP report dialog: the Return key moves focus
 * to the next control, unless a push button has the focus.
 */
final class TextInputKeyFilter implements org.eclipse.swt.c.G
{
	
	private IcpReport owner;
	
TextInputKeyFilter( IcpReport parent )
{
	this.owner = parent;
}

public final void a( org.eclipse.swt.c.F event )
{
	org.eclipse.swt.widgets.f current = this.owner.shell.bz().t();
	if( current instanceof org.eclipse.swt.widgets.a_2 )
	{ org.eclipse.swt.widgets.a_2 editor = (org.eclipse.swt.widgets.a_2)current;
	// A focused control whose style has bit 8 set keeps Return for itself; the existing class
	// comment calls that case a push button.
	if( (editor.g() & 8) == 8 ) return; }	
	// 4 = Return, 16 = move to the next control
	if( event.e == 4 )
	{
		current.q( 16 );
		// Clearing the flag stops the default Return handling after focus has already moved.
		event.d = false;
	}
}

}
