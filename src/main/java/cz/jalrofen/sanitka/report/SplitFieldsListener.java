/*
 * Reads the VehicleReport filters from two combos and sets saveReport to 1. A selection index of 0
 * or less, which is the first entry or no selection, clears the filter to an empty string. Errors
 * clear the document and show a message, and the shell closes in every case.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class SplitFieldsListener implements org.eclipse.swt.events.SelectionListener
{
	
	private VehicleReport owner;
	
SplitFieldsListener( VehicleReport parent )
{
	this.owner = parent;
}
	
public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	try
	{
		// Text shorter than three characters throws before saveReport is set.
		this.owner.insurerName = this.owner.insurerCombo.getText().substring( 0, 3 );
		this.owner.insurerBranch = this.owner.insurerCombo.getText().substring( 3 ).trim();
		if( this.owner.insurerCombo.getSelectionIndex() <= 0 ) this.owner.insurerName = "";
		// The practice code is the text up to the first whitespace character, so "123 Example"
		// gives "123".
		this.owner.icpCode = this.owner.practiceCombo.getText().split( "\\s" )[0];
		if( this.owner.practiceCombo.getSelectionIndex() <= 0 ) this.owner.icpCode = "";
		this.owner.saveReport = 1;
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
