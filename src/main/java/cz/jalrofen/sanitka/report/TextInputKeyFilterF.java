package cz.jalrofen.sanitka.report;

final class TextInputKeyFilterF implements org.eclipse.swt.c.G
{
	
	private MonthlyTripReport owner;
	
TextInputKeyFilterF( MonthlyTripReport parent )
{
	this.owner = parent;
}

public final void a( org.eclipse.swt.c.F event )
{
	org.eclipse.swt.widgets.f current = this.owner.dialog.bz().t();
	if( current instanceof org.eclipse.swt.widgets.a_2 )
	{ org.eclipse.swt.widgets.a_2 editor = (org.eclipse.swt.widgets.a_2)current;
	// The focused control keeps Return when its style has bit 8.
	if( (editor.g() & 8) == 8 ) return; }	
	// 4 = Return, 16 = move to the next control
	if( event.e == 4 )
	{
		current.q( 16 );
		// This cancels the default Return action once focus has moved.
		event.d = false;
	}
}

}
