/*
 * Closes the shell of the given PasswordChangeDialog when its button is selected. Default
 * selection is ignored, and the dialog reference is set once, in the constructor.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class PasswordChangeCancelListener implements SelectionListener
{
	private PasswordChangeDialog dialog;
	
	PasswordChangeCancelListener(PasswordChangeDialog dialog) { this.dialog = dialog; }
	
	@Override
	public final void widgetSelected(SelectionEvent e) { dialog.shell.close(); }
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) { }
}
