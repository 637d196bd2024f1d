/*
 * Closes the OverLimitReport shell without reading the insurer or the limit, so the owner's result
 * is left as it was.
 */
package cz.jalrofen.sanitka.report;

final class InputParseCloseListener implements org.eclipse.swt.events.SelectionListener
{
	
	private OverLimitReport owner;
	
InputParseCloseListener( OverLimitReport parent )
{
	this.owner = parent;
}

public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	this.owner.shell.close();
}

}
