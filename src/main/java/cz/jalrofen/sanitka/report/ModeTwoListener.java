/*
 * Calls switchMode(2) on the vehicle log window whenever the widget it listens to is selected;
 * default selection does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ModeTwoListener implements SelectionListener
{
	private VehicleLogWindow form;
	
	ModeTwoListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void widgetSelected(SelectionEvent e) { this.form.switchMode(2); }
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) { }
}
