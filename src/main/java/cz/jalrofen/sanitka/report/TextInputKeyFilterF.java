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
	{ org.eclipse.swt.widgets.Button editor = (org.eclipse.swt.widgets.Button)current;
	// The focused control keeps Return when its style has bit 8.
	if( (editor.getStyle() & 8) == 8 ) return; }	
	// 4 = Return, 16 = move to the next control
	if( event.detail == 4 )
	{
		current.traverse( 16 );
		// This cancels the default Return action once focus has moved.
		event.doit = false;
	}
}

}
