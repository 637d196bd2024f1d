package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

final class ResetRefreshListener implements r
{
	private VehicleLogWindow form;
	
	ResetRefreshListener(VehicleLogWindow form)
	{
		this.form = form;
	}
	
	@Override
	public final void a(q e)
	{
		// Marks the form dirty before recomputing, so any change in this field counts as an
		// unsaved edit even when the totals stay the same.
		this.form.modified = 1;
		this.form.updateFuelTotals();
	}
}
