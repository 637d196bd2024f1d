/*
 * Calls moveToPrevious on the vehicle log window when the widget is selected; default selection is
 * ignored.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class SaveActionListener implements SelectionListener
{
	private VehicleLogWindow form;
	
	SaveActionListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void widgetSelected(SelectionEvent e) { form.moveToPrevious(); }
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) { }	
}
