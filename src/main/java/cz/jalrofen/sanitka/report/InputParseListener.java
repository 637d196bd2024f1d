package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class InputParseListener implements org.eclipse.swt.c.B
{
	
	private OverLimitReport owner;
	
InputParseListener( OverLimitReport parent )
{
	this.owner = parent;
}
	
public final void b( org.eclipse.swt.c.A event ) {}

public final void a( org.eclipse.swt.c.A event )
{
	try
	{
		this.owner.insurerId = this.owner.insurerCombo.C_().substring( 0, 3 );
		this.owner.insurerName = this.owner.insurerCombo.C_().substring( 3 ).trim();
		// A limit that does not parse as a number leaves the previous minimum in place.
		try { this.owner.minPointsPerTransport = Integer.parseInt( this.owner.limitField.C()); } catch( Exception e ) {}
		// This runs before the shell closes, so the transports are loaded while the dialog is
		// still open.
		this.owner.loadTransports( 1 );
	}
	catch( Exception e )
	{
		// On failure the report is built with null before the message box is shown.
		this.owner.buildReport( null );
		org.eclipse.swt.widgets.C dialog = new org.eclipse.swt.widgets.C( this.owner.shell, 65569 );
		dialog.b( AppInfo.getAppName());
		dialog.a( "Došlo k chybě:\n\n" + e.getMessage());
		dialog.b();
	}	
	this.owner.shell.bk();
}

}
