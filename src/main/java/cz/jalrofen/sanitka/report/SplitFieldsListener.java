package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class SplitFieldsListener implements org.eclipse.swt.c.B
{
	
	private VehicleReport owner;
	
SplitFieldsListener( VehicleReport parent )
{
	this.owner = parent;
}
	
public final void b( org.eclipse.swt.c.A event ) {}

public final void a( org.eclipse.swt.c.A event )
{
	try
	{
		// The first three characters go into the name field and the rest goes into the branch
		// field. Text shorter than three characters throws.
		this.owner.insurerName = this.owner.insurerCombo.C_().substring( 0, 3 );
		this.owner.insurerBranch = this.owner.insurerCombo.C_().substring( 3 ).trim();
		// Index 0 or no selection means no filter, so the field is set to empty.
		if( this.owner.insurerCombo.C() <= 0 ) this.owner.insurerName = "";
		// The code is the text before the first whitespace.
		this.owner.icpCode = this.owner.practiceCombo.C_().split( "\\s" )[0];
		if( this.owner.practiceCombo.C() <= 0 ) this.owner.icpCode = "";
		// The report is produced only when this is 1.
		this.owner.saveReport = 1;
	}
	catch( Exception e )
	{
		this.owner.document = null;
		org.eclipse.swt.widgets.C dialog = new org.eclipse.swt.widgets.C( this.owner.shell, 65569 );
		dialog.b( AppInfo.getAppName());
		dialog.a( "Došlo k chybě:\n\n" + e.getMessage());
		dialog.b();
	}	
	this.owner.shell.bk();
}

}
