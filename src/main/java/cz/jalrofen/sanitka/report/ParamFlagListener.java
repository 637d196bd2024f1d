package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class ParamFlagListener implements org.eclipse.swt.c.B
{
	
	private AreaReport owner;
	
	private org.eclipse.swt.widgets.a_2 checkBox;

ParamFlagListener( AreaReport parent, org.eclipse.swt.widgets.a_2 box )
{
	this.owner = parent;
	this.checkBox = box;
}

public final void a( org.eclipse.swt.c.A event )
{
	try
	{
		// Only the checkbox state is read here. Setting failed to 1 is what tells the report to
		// proceed.
		this.owner.includeInternal = this.checkBox.p();
		this.owner.failed = 1;
	}
	catch( Exception e )
	{
		// The document is cleared so that no stale result is used.
		this.owner.document = null;
		org.eclipse.swt.widgets.C dialog = new org.eclipse.swt.widgets.C( this.owner.dialog, 65569 );
		dialog.b( AppInfo.getAppName());
		dialog.a( "Došlo k chybě:\n\n" + e.getMessage());
		dialog.b();
	}	
	// The dialog is closed whatever the outcome.
	this.owner.dialog.bk();
}

public final void b( org.eclipse.swt.c.A event ) {}

}
