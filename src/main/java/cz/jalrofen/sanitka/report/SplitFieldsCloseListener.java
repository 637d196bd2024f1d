/*
 * Closes the VehicleReport shell without reading the combos, so saveReport is not set to 1 by this
 * path.
 */
package cz.jalrofen.sanitka.report;

final class SplitFieldsCloseListener implements org.eclipse.swt.events.SelectionListener
{
	
	private VehicleReport owner;
	
SplitFieldsCloseListener( VehicleReport parent )
{
	this.owner = parent;
}
	
public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	this.owner.shell.close();
}
public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

}
