package cz.jalrofen.sanitka.report;

final class IcpReportCloseListener implements org.eclipse.swt.c.B
{
	
	private IcpReport owner;
	
IcpReportCloseListener( IcpReport parent )
{
	this.owner = parent;
}
	
public final void b( org.eclipse.swt.c.A event ) {}

public final void a( org.eclipse.swt.c.A event )
{
	// This closes the dialog without setting any result flag.
	this.owner.shell.bk();
}

}
