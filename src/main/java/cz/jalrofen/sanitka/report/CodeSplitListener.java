package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class CodeSplitListener implements org.eclipse.swt.c.B
{
	
	private ReimbursementDialog owner;
	
CodeSplitListener( ReimbursementDialog parent )
{
	this.owner = parent;
}
	
public final void b( org.eclipse.swt.c.A event ) {}

public final void a( org.eclipse.swt.c.A event )
{
	try
	{
		// The first three characters of the combo text are the code and the rest is the name. Text
		// shorter than three characters throws, and the error path shows a message box.
		this.owner.insurerCode = this.owner.insurerCombo.C_().substring( 0, 3 );
		this.owner.insurerName = this.owner.insurerCombo.C_().substring( 3 ).trim();
		// The caller proceeds only when this is 1.
		this.owner.result = 1;
	}
	catch( Exception e )
	{
		this.owner.report = null;
		org.eclipse.swt.widgets.C dialog = new org.eclipse.swt.widgets.C( this.owner.shell, 65569 );
		dialog.b( AppInfo.getAppName());
		dialog.a( "Došlo k chybě:\n\n" + e.getMessage());
		dialog.b();
	}	
	this.owner.shell.bk();
}

}
