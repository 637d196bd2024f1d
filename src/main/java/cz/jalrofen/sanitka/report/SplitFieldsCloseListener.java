package cz.jalrofen.sanitka.report;

final class SplitFieldsCloseListener implements org.eclipse.swt.c.B
{
	
	private VehicleReport owner;
	
SplitFieldsCloseListener( VehicleReport parent )
{
	this.owner = parent;
}
	
public final void a( org.eclipse.swt.c.A event )
{
	// This closes the dialog without requesting a report.
	this.owner.shell.bk();
}
public final void b( org.eclipse.swt.c.A event ) {}

}
