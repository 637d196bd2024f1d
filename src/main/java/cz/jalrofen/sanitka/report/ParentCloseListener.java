package cz.jalrofen.sanitka.report;

final class ParentCloseListener implements org.eclipse.swt.c.B
{
	
	private LoginDialog2 owner;
	
ParentCloseListener( LoginDialog2 parent )
{
	this.owner = parent;
}
	
public final void a( org.eclipse.swt.c.A event )
{
	// This closes the dialog without setting any result.
	this.owner.shell.bk();
}
public final void b( org.eclipse.swt.c.A event ) {}

}
