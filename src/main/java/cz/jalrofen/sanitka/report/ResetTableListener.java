package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

final class ResetTableListener implements r
{
	private VehicleLogWindow form;
	
	ResetTableListener(VehicleLogWindow form)
	{
		this.form = form;
	}
	
	@Override
	public final void a(q e)
	{
		// Marks the form dirty first, then recomputes the fuel totals from the current field
		// values.
		this.form.modified = 1;
		this.form.updateFuelTotals();
	}
}
