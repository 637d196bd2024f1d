package cz.jalrofen.sanitka.report;

final class TextInputKeyFilterD implements org.eclipse.swt.events.TraverseListener
{
	
	private AreaReport owner;
	
TextInputKeyFilterD( AreaReport parent )
{
	this.owner = parent;
}

public final void keyTraversed( org.eclipse.swt.events.TraverseEvent event )
{
	org.eclipse.swt.widgets.Control current = this.owner.dialog.getDisplay().getFocusControl();
	if( current instanceof org.eclipse.swt.widgets.Button )
	{ org.eclipse.swt.widgets.Button editor = (org.eclipse.swt.widgets.Button)current;
	// Return is left alone when the focused control has style bit 8.
	if( (editor.getStyle() & 8) == 8 ) return; }	
	// 4 = Return, 16 = move to the next control
	if( event.detail == 4 )
	{
		current.traverse( 16 );
		// This cancels the default Return action after the focus moves.
		event.doit = false;
	}
}

}
