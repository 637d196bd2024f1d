/*
 * Closes the IcpReport shell without reading any controls, so exportEnabled is not set to 1 by
 * this path.
 */
package cz.jalrofen.sanitka.report;

final class IcpReportCloseListener implements org.eclipse.swt.events.SelectionListener
{
	
	private IcpReport owner;
	
IcpReportCloseListener( IcpReport parent )
{
	this.owner = parent;
}
	
public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	this.owner.shell.close();
}

}
