package cz.jalrofen.sanitka.report;

final class TextInputKeyFilterG implements org.eclipse.swt.c.G
{
	
	private CostCentreReport owner;
	
TextInputKeyFilterG( CostCentreReport parent )
{
	this.owner = parent;
}

public final void a( org.eclipse.swt.c.F event )
{
	org.eclipse.swt.widgets.f current = this.owner.dialogShell.bz().t();
	if( current instanceof org.eclipse.swt.widgets.a_2 )
	{ org.eclipse.swt.widgets.a_2 editor = (org.eclipse.swt.widgets.a_2)current;
	// Return is left to the focused control when its style has bit 8 set.
	if( (editor.g() & 8) == 8 ) return; }	
	// 4 = Return, 16 = move to the next control
	if( event.e == 4 )
	{
		current.q( 16 );
		// This cancels the default Return action after focus moves.
		event.d = false;
	}
}

}
