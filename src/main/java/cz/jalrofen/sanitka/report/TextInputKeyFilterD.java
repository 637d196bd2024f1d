package cz.jalrofen.sanitka.report;

final class TextInputKeyFilterD implements org.eclipse.swt.c.G
{
	
	private AreaReport owner;
	
TextInputKeyFilterD( AreaReport parent )
{
	this.owner = parent;
}

public final void a( org.eclipse.swt.c.F event )
{
	org.eclipse.swt.widgets.f current = this.owner.dialog.bz().t();
	if( current instanceof org.eclipse.swt.widgets.a_2 )
	{ org.eclipse.swt.widgets.a_2 editor = (org.eclipse.swt.widgets.a_2)current;
	// Return is left alone when the focused control has style bit 8.
	if( (editor.g() & 8) == 8 ) return; }	
	// 4 = Return, 16 = move to the next control
	if( event.e == 4 )
	{
		current.q( 16 );
		// This cancels the default Return action after the focus moves.
		event.d = false;
	}
}

}
