package cz.jalrofen.sanitka.report;

final class NumericFieldsCloseListener implements org.eclipse.swt.c.B
{
	
	private MonthlyTripReport owner;

NumericFieldsCloseListener( MonthlyTripReport parent )
{
	this.owner = parent;
}

public final void a( org.eclipse.swt.c.A event )
{
	// This closes the dialog without requesting a report.
	this.owner.dialog.bk();
}

public final void b( org.eclipse.swt.c.A event ) {}

}
