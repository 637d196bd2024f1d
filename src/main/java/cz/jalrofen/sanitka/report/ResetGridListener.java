/*
 * On every text change of the attached control, flags the vehicle log window as modified and
 * recomputes its fuel totals.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class ResetGridListener implements ModifyListener
{
	private VehicleLogWindow form;
	
	ResetGridListener(VehicleLogWindow form)
	{
		this.form = form;
	}
	
	@Override
	public final void modifyText(ModifyEvent e)
	{
		this.form.modified = 1;
		this.form.updateFuelTotals();
	}
}
