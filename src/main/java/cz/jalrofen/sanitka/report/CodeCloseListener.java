/*
 * Closes the shell of the owning ReimbursementDialog when the button is selected; it writes no
 * dialog state, so the dialog result stays unset.
 */
package cz.jalrofen.sanitka.report;

final class CodeCloseListener implements org.eclipse.swt.events.SelectionListener
{
	
	private ReimbursementDialog owner;
	
CodeCloseListener( ReimbursementDialog parent )
{
	this.owner = parent;
}
	
public final void widgetSelected( org.eclipse.swt.events.SelectionEvent event )
{
	this.owner.shell.close();
}
public final void widgetDefaultSelected( org.eclipse.swt.events.SelectionEvent event ) {}

}
