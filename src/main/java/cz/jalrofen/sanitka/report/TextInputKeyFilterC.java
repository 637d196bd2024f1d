package cz.jalrofen.sanitka.report;

final class TextInputKeyFilterC implements org.eclipse.swt.c.G
{
	
	private OverLimitReport owner;
	
TextInputKeyFilterC( OverLimitReport parent )
{
	this.owner = parent;
}

public final void a( org.eclipse.swt.c.F event )
{
	org.eclipse.swt.widgets.f current = this.owner.shell.bz().t();
	if( current instanceof org.eclipse.swt.widgets.a_2 )
	{ org.eclipse.swt.widgets.a_2 editor = (org.eclipse.swt.widgets.a_2)current;
	// Controls with style bit 8 keep Return for themselves.
	if( (editor.g() & 8) == 8 ) return; }	
	// 4 = Return, 16 = move to the next control
	if( event.e == 4 )
	{
		current.q( 16 );
		// This stops the default Return action after focus has moved.
		event.d = false;
	}
}

}
