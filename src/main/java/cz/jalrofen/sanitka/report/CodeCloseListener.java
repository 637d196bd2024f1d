package cz.jalrofen.sanitka.report;

final class CodeCloseListener implements org.eclipse.swt.c.B
{
	
	private ReimbursementDialog owner;
	
CodeCloseListener( ReimbursementDialog parent )
{
	this.owner = parent;
}
	
public final void a( org.eclipse.swt.c.A event )
{
	// This closes the dialog without setting the result.
	this.owner.shell.bk();
}
public final void b( org.eclipse.swt.c.A event ) {}

}
