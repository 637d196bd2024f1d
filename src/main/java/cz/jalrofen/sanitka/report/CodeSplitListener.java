/*
 * Confirms the ReimbursementDialog choice by splitting the insurer combo text into a
 * three-character code and a trimmed name, then marking the result as 1. On any failure it clears
 * the owner's report, shows an error box, and leaves the result unchanged. The shell closes either
 * way.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class CodeSplitListener implements org.eclipse.swt.events.SelectionListener
{
	
	private ReimbursementDialog owner;
	
CodeSplitListener( ReimbursementDialog parent )
{
	this.owner = parent;
}
	
public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	try
	{
		// Text shorter than three characters throws here, so the result is never set to 1. For
		// example, the text "111 Example" gives the code "111" and the name "Example".
		this.owner.insurerCode = this.owner.insurerCombo.getText().substring( 0, 3 );
		this.owner.insurerName = this.owner.insurerCombo.getText().substring( 3 ).trim();
		this.owner.result = 1;
	}
	catch( Exception e )
	{
		this.owner.report = null;
		org.eclipse.swt.widgets.MessageBox dialog = new org.eclipse.swt.widgets.MessageBox( this.owner.shell, 65569 );
		dialog.setText( AppInfo.getAppName());
		dialog.setMessage( "Došlo k chybě:\n\n" + e.getMessage());
		dialog.open();
	}	
	this.owner.shell.close();
}

}
