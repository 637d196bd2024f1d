/*
 * Calls switchMode(3) on the vehicle log window whenever the widget it listens to is selected;
 * default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ModeThreeListener implements SelectionListener
{
	private VehicleLogWindow form;
	
	ModeThreeListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void widgetSelected(SelectionEvent e) { this.form.switchMode(3); }
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) { }
}
