package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

final class ResetFormListener implements r
{
	private VehicleLogWindow form;
	
	ResetFormListener(VehicleLogWindow form)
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
