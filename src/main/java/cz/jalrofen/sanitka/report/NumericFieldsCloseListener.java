/*
 * Closes the MonthlyTripReport dialog without reading the spinners, so reportRequested stays
 * unset.
 */
package cz.jalrofen.sanitka.report;

final class NumericFieldsCloseListener implements org.eclipse.swt.events.SelectionListener
{
	
	private MonthlyTripReport owner;

NumericFieldsCloseListener( MonthlyTripReport parent )
{
	this.owner = parent;
}

public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	this.owner.dialog.close();
}

public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

}
