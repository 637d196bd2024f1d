package cz.jalrofen.sanitka.report;

final class TextInputKeyFilterG implements org.eclipse.swt.events.TraverseListener
{
	
	private CostCentreReport owner;
	
TextInputKeyFilterG( CostCentreReport parent )
{
	this.owner = parent;
}

public final void keyTraversed( org.eclipse.swt.events.TraverseEvent event )
{
	org.eclipse.swt.widgets.Control current = this.owner.dialogShell.getDisplay().getFocusControl();
	if( current instanceof org.eclipse.swt.widgets.Button )
	{ org.eclipse.swt.widgets.Button button = (org.eclipse.swt.widgets.Button)current;
	// Return is left to the focused control when it is a push button.
	if( (button.getStyle() & org.eclipse.swt.SWT.PUSH) == org.eclipse.swt.SWT.PUSH ) return; }	
	// Return moves to the next control
	if( event.detail == org.eclipse.swt.SWT.TRAVERSE_RETURN )
	{
		current.traverse( org.eclipse.swt.SWT.TRAVERSE_TAB_NEXT );
		// This cancels the default Return action after focus moves.
		event.doit = false;
	}
}

}
