package cz.jalrofen.sanitka.report;

final class InputParseCloseListener implements org.eclipse.swt.c.B
{
	
	private OverLimitReport owner;
	
InputParseCloseListener( OverLimitReport parent )
{
	this.owner = parent;
}

public final void b( org.eclipse.swt.c.A event ) {}

public final void a( org.eclipse.swt.c.A event )
{
	// This closes the dialog without loading anything.
	this.owner.shell.bk();
}

}
