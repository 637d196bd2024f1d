/*
 * Closes the vehicle log window's shell when the widget is selected; a default selection, such as
 * Enter, is ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class OpenDialogListener implements SelectionListener
{
	private VehicleLogWindow form;
	
	OpenDialogListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void widgetSelected(SelectionEvent e) { form.shell.close(); }
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) { }
}
