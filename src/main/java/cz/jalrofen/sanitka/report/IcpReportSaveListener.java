/*
 * Turns the IcpReport dialog controls into a normalised month range and a set of report options,
 * stores them on the owner, and persists the options as user strings. It then sets exportEnabled
 * to 1 and closes the shell. Any exception before that point clears the owner's report, shows an
 * error box, and still closes the shell without enabling export.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class IcpReportSaveListener implements org.eclipse.swt.events.SelectionListener
{
	
	private IcpReport owner;
	
	private org.eclipse.swt.widgets.Button flagStart;
	private org.eclipse.swt.widgets.Combo dateStart;
	private org.eclipse.swt.widgets.Combo dateEnd;
	private org.eclipse.swt.widgets.Button flagPeriod;
	private org.eclipse.swt.widgets.Button flagTransport;
	private org.eclipse.swt.widgets.Button flagLspp;
	private org.eclipse.swt.widgets.Button flagInternal;
	private org.eclipse.swt.widgets.Combo comboSort;

IcpReportSaveListener( IcpReport parent, org.eclipse.swt.widgets.Button start, org.eclipse.swt.widgets.Combo fromDate, org.eclipse.swt.widgets.Combo toDate, org.eclipse.swt.widgets.Button period, org.eclipse.swt.widgets.Button transport, org.eclipse.swt.widgets.Button lspp, org.eclipse.swt.widgets.Button internal, org.eclipse.swt.widgets.Combo sort )
{
	this.owner = parent;
	this.flagStart = start;
	this.dateStart = fromDate;
	this.dateEnd = toDate;
	this.flagPeriod = period;
	this.flagTransport = transport;
	this.flagLspp = lspp;
	this.flagInternal = internal;
	this.comboSort = sort;
}
	
public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	try
	{
		// With the start flag checked, the first and last combo entries are selected, so the range
		// spans the whole list before it is parsed.
		if( this.flagStart.getSelection() )
		{
			this.dateStart.select( 0 );
			this.dateEnd.select( this.dateEnd.getItemCount()-1 );
		}
		// When the period flag is checked, the owner's year and month fields keep the values they
		// already hold. Otherwise each date text must hold a two-digit month at positions 0 to 1
		// and a two-digit year from position 3 onward, with the character between them skipped.
		// For example, "03?24" gives month 3 and year 2024.
		if( !this.flagPeriod.getSelection() )
		{
			this.owner.year = 2000 + Integer.parseInt( this.dateStart.getText().substring( 3 ));
			this.owner.month = Integer.parseInt( this.dateStart.getText().substring( 0, 2 ));
			this.owner.endYear = 2000 + Integer.parseInt( this.dateEnd.getText().substring( 3 ));
			this.owner.endMonth = Integer.parseInt( this.dateEnd.getText().substring( 0, 2 ));
		}
		// A missing or non-positive end collapses the range to the single start month.
		if( this.owner.endYear <= 0 || this.owner.endMonth <= 0 )
		{
			this.owner.endYear = this.owner.year;
			this.owner.endMonth = this.owner.month;
		}
		// The year and month are swapped together, so a range from 2024/3 to 2023/11 becomes
		// 2023/11 to 2024/3.
		if( this.owner.year > this.owner.endYear )
		{
			int tmp = this.owner.year;
			this.owner.year = this.owner.endYear;
			this.owner.endYear = tmp;
			tmp = this.owner.month;
			this.owner.month = this.owner.endMonth;
			this.owner.endMonth = tmp;
		}
		// Only the months can be out of order within one year, so only the months swap: 2024/9 to
		// 2024/2 becomes 2024/2 to 2024/9.
		if( this.owner.year == this.owner.endYear && this.owner.month > this.owner.endMonth )
		{
			int tmp = this.owner.month;
			this.owner.month = this.owner.endMonth;
			this.owner.endMonth = tmp;
		}
		this.owner.includeTransport = this.flagTransport.getSelection();
		AppInfo.service.setUserString( "VykazIcpTran", this.owner.includeTransport ? "1" : "0" );
		this.owner.includeLspp = this.flagLspp.getSelection();
		AppInfo.service.setUserString( "VykazIcpLspp", this.owner.includeLspp ? "1" : "0" );
		this.owner.includeInternal = this.flagInternal.getSelection();
		AppInfo.service.setUserString( "VykazIcpInt", this.owner.includeInternal ? "1" : "0" );
		this.owner.sortMode = this.comboSort.getSelectionIndex();
		AppInfo.service.setUserString( "VykazIcpSort", String.valueOf( this.owner.sortMode ));
		// A failed save is ignored, so the report still runs and only the remembered options are
		// lost.
		try { AppInfo.service.save(); } catch( Throwable e ) {}
		this.owner.exportEnabled = 1;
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
