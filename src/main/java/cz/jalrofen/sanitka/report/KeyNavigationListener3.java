package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.f;

final class KeyNavigationListener3 implements G
{
	private VehicleLogWindow form;
	
	KeyNavigationListener3(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void a(F ev) 
	{
		// Acts on whichever control has focus at key time, not on the event source.
		f ctrl = form.shell.bz().t();
		// read-only focus control (style bit 8) -> don't intercept anything
		if (ctrl instanceof org.eclipse.swt.widgets.a_2)
		{
			if ((((org.eclipse.swt.widgets.a_2) ctrl).g() & 8) == 8) return;
		}
		// this control is excluded from the navigation handling
		if (ctrl == form.excludedControl) return;
		// Return key traversal moves the focus to the next field
		if (ev.e == 4)
		{
			// Some fields jump past their natural tab successor instead of tabbing, so their order
			// here defines the entry sequence.
			if (ctrl == form.toDayCombo)
			{
				form.odometerStartText.a();
			}
			else if (ctrl == form.fuelAddedText)
			{
				form.fuelEndText.a();
			}
			else if (ctrl == form.fuelConsumedText)
			{
				// Skips to the empty-count field when the transport-count field reports false from
				// y().
				if (form.transportCountText.y()) form.transportCountText.a();
				else form.emptyCountText.a();
			}
			else ctrl.q(16); // TRAVERSE_TAB_NEXT
			// Clearing the flag stops the default Return handling after focus has been moved.
			ev.d = false;
		}
	}
}
