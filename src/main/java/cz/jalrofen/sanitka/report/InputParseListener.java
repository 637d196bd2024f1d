/*
 * Reads the OverLimitReport dialog: the first three characters of the insurer combo become the id
 * and the trimmed rest becomes the name. It then reads an optional point limit and closes the
 * shell. An insurer text that is too short goes to the catch, which clears the document and shows
 * the error.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class InputParseListener implements org.eclipse.swt.events.SelectionListener
{
	
	private OverLimitReport owner;
	
InputParseListener( OverLimitReport parent )
{
	this.owner = parent;
}
	
public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	try
	{
		this.owner.insurerId = this.owner.insurerCombo.getText().substring( 0, 3 );
		this.owner.insurerName = this.owner.insurerCombo.getText().substring( 3 ).trim();
		// A blank or non-numeric limit is swallowed, so minPointsPerTransport keeps its previous
		// value and the report still proceeds.
		try { this.owner.minPointsPerTransport = Integer.parseInt( this.owner.limitField.getText()); } catch( Exception e ) {}
		// The caller builds the report only when this is 1.
		this.owner.result = 1;
	}
	catch( Exception e )
	{
		this.owner.document = null;
		org.eclipse.swt.widgets.MessageBox dialog = new org.eclipse.swt.widgets.MessageBox( this.owner.shell, 65569 );
		dialog.setText( AppInfo.getAppName());
		dialog.setMessage( "Došlo k chybě:\n\n" + e.getMessage());
		dialog.open();
	}	
	this.owner.shell.close();
}

}
