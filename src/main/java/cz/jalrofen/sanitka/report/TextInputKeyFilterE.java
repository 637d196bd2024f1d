package cz.jalrofen.sanitka.report;

final class TextInputKeyFilterE implements org.eclipse.swt.events.TraverseListener
{
	
	private VehicleReport owner;
	
TextInputKeyFilterE( VehicleReport parent )
{
	this.owner = parent;
}

public final void keyTraversed( org.eclipse.swt.events.TraverseEvent event )
{
	org.eclipse.swt.widgets.Control current = this.owner.shell.getDisplay().getFocusControl();
	if( current instanceof org.eclipse.swt.widgets.Button )
	{ org.eclipse.swt.widgets.Button editor = (org.eclipse.swt.widgets.Button)current;
	// Style bit 8 on the focused control keeps Return with that control.
	if( (editor.getStyle() & 8) == 8 ) return; }	
	// 4 = Return, 16 = move to the next control
	if( event.detail == 4 )
	{
		current.traverse( 16 );
		// This stops the default Return handling after focus moves.
		event.doit = false;
	}
}

}
