/*
 * Reads the day range and the driver-name flag from the MonthlyTripReport dialog, sets
 * reportRequested to 1, and closes the dialog. A non-numeric spinner text clears the document and
 * shows an error instead.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class NumericFieldsListener implements org.eclipse.swt.events.SelectionListener
{
	
	private MonthlyTripReport owner;

NumericFieldsListener( MonthlyTripReport parent )
{
	this.owner = parent;
}

public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	try
	{
		// Each day is clamped into 1 to lastDay. With lastDay 30, an input of 0 to 40 becomes 1 to
		// 30.
		this.owner.fromDay = Integer.parseInt( this.owner.fromDaySpinner.getText());
		if( this.owner.fromDay <= 0 ) this.owner.fromDay = 1;
		if( this.owner.fromDay > this.owner.lastDay ) this.owner.fromDay = this.owner.lastDay;
		this.owner.toDay = Integer.parseInt( this.owner.toDaySpinner.getText());
		if( this.owner.toDay <= 0 ) this.owner.toDay = 1;
		if( this.owner.toDay > this.owner.lastDay ) this.owner.toDay = this.owner.lastDay;
		// Reversed days are swapped, so 20 to 5 becomes 5 to 20. This keeps fromDay no greater
		// than toDay for the report.
		if( this.owner.fromDay > this.owner.toDay )
		{
			int tmp = this.owner.fromDay;
			this.owner.fromDay = this.owner.toDay;
			this.owner.toDay = tmp;
		}
		this.owner.useDriverNames = this.owner.driverCheckbox.getSelection();
		this.owner.reportRequested = 1;
	}
	catch( Exception e )
	{
		this.owner.document = null;
		org.eclipse.swt.widgets.MessageBox dialog = new org.eclipse.swt.widgets.MessageBox( this.owner.dialog, 65569 );
		dialog.setText( AppInfo.getAppName());
		dialog.setMessage( "Došlo k chybě:\n\n" + e.getMessage());
		dialog.open();
	}	
	this.owner.dialog.close();
}

public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

}
