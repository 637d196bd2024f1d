/*
 * Calls switchMode(1) on the vehicle log window whenever the widget it listens to is selected;
 * default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ModeOneListener implements SelectionListener
{
	private VehicleLogWindow form;
	
	ModeOneListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void widgetSelected(SelectionEvent e) { this.form.switchMode(1); }
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) { }
}
