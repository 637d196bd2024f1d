package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class IcpReportSaveListener implements org.eclipse.swt.c.B
{
	
	private IcpReport owner;
	
	private org.eclipse.swt.widgets.a_2 flagStart;
	private org.eclipse.swt.widgets.d dateStart;
	private org.eclipse.swt.widgets.d dateEnd;
	private org.eclipse.swt.widgets.a_2 flagPeriod;
	private org.eclipse.swt.widgets.a_2 flagTransport;
	private org.eclipse.swt.widgets.a_2 flagLspp;
	private org.eclipse.swt.widgets.a_2 flagInternal;
	private org.eclipse.swt.widgets.d comboSort;

IcpReportSaveListener( IcpReport parent, org.eclipse.swt.widgets.a_2 start, org.eclipse.swt.widgets.d fromDate, org.eclipse.swt.widgets.d toDate, org.eclipse.swt.widgets.a_2 period, org.eclipse.swt.widgets.a_2 transport, org.eclipse.swt.widgets.a_2 lspp, org.eclipse.swt.widgets.a_2 internal, org.eclipse.swt.widgets.d sort )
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
	
public final void b( org.eclipse.swt.c.A event ) {}

public final void a( org.eclipse.swt.c.A event )
{
	try
	{
		// When this flag is set, the range is widened to the full list, from the first entry to
		// the last one.
		if( this.flagStart.p() )
		{
			this.dateStart.i( 0 );
			this.dateEnd.i( this.dateEnd.y()-1 );
		}
		if( !this.flagPeriod.p() )
		{
			// The combo text is read as "MM?YY", with the two-digit year taken after position 3.
			// For example "03/07" gives month 3 and year 2007.
			this.owner.year = 2000 + Integer.parseInt( this.dateStart.C_().substring( 3 ));
			this.owner.month = Integer.parseInt( this.dateStart.C_().substring( 0, 2 ));
			this.owner.endYear = 2000 + Integer.parseInt( this.dateEnd.C_().substring( 3 ));
			this.owner.endMonth = Integer.parseInt( this.dateEnd.C_().substring( 0, 2 ));
		}
		// A missing end collapses the range to the single start month.
		if( this.owner.endYear <= 0 || this.owner.endMonth <= 0 )
		{
			this.owner.endYear = this.owner.year;
			this.owner.endMonth = this.owner.month;
		}
		// If the years are reversed, the whole start and end pair is swapped, month together with
		// year, so the range runs forward again.
		if( this.owner.year > this.owner.endYear )
		{
			int tmp = this.owner.year;
			this.owner.year = this.owner.endYear;
			this.owner.endYear = tmp;
			tmp = this.owner.month;
			this.owner.month = this.owner.endMonth;
			this.owner.endMonth = tmp;
		}
		// Within the same year, only the months need swapping.
		if( this.owner.year == this.owner.endYear && this.owner.month > this.owner.endMonth )
		{
			int tmp = this.owner.month;
			this.owner.month = this.owner.endMonth;
			this.owner.endMonth = tmp;
		}
		this.owner.includeTransport = this.flagTransport.p();
		// Each choice is stored as a setting under its own key, so the dialog can offer it again
		// next time.
		AppInfo.service.setValue( "VykazIcpTran", this.owner.includeTransport ? "1" : "0" );
		this.owner.includeLspp = this.flagLspp.p();
		AppInfo.service.setValue( "VykazIcpLspp", this.owner.includeLspp ? "1" : "0" );
		this.owner.includeInternal = this.flagInternal.p();
		AppInfo.service.setValue( "VykazIcpInt", this.owner.includeInternal ? "1" : "0" );
		this.owner.sortMode = this.comboSort.C();
		AppInfo.service.setValue( "VykazIcpSort", String.valueOf( this.owner.sortMode ));
		// A failure to persist the settings is ignored, so it never blocks the report.
		try { AppInfo.service.save(); } catch( Throwable e ) {}
		// The report runs only when this is 1. The error path leaves it unset.
		this.owner.exportEnabled = 1;
	}
	catch( Exception e )
	{
		this.owner.report = null;
		org.eclipse.swt.widgets.C dialog = new org.eclipse.swt.widgets.C( this.owner.shell, 65569 );
		dialog.b( AppInfo.getAppName());
		dialog.a( "Došlo k chybě:\n\n" + e.getMessage());
		dialog.b();
	}	
	// The shell is closed on both success and failure.
	this.owner.shell.bk();
}

}
