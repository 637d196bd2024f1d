/*
 * Closes the StartupLoginDialog shell when the button is selected, without changing any other
 * state of the dialog.
 */
package cz.jalrofen.sanitka.report;

final class ParentCloseListener implements org.eclipse.swt.events.SelectionListener
{
	
	private StartupLoginDialog owner;
	
ParentCloseListener( StartupLoginDialog parent )
{
	this.owner = parent;
}
	
public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	this.owner.shell.close();
}
public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

}
