/*
 * Switches the vehicle log window to the mode stored as a String in the selected widget's data,
 * e.g. data "2" calls switchMode(2).
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ModeFromTextListener implements SelectionListener
{
	private VehicleLogWindow form;
	
	ModeFromTextListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void widgetSelected(SelectionEvent e)
	{
		this.form.switchMode(Integer.parseInt((String) e.widget.getData()));
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) { }
}
