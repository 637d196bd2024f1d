package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Control;

/**
 * On Return, moves focus through the vehicle log fields in entry order instead of running the
 * shell's default Return handling.
 */
final class VehicleLogKeyNavigationListener implements TraverseListener
{
	private VehicleLogWindow form;
	
	VehicleLogKeyNavigationListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void keyTraversed(TraverseEvent ev) 
	{
		// Acts on whichever control has focus at key time, not on the event source.
		Control ctrl = form.shell.getDisplay().getFocusControl();
		// push button has the focus -> don't intercept anything
		if (ctrl instanceof org.eclipse.swt.widgets.Button)
		{
			if ((((org.eclipse.swt.widgets.Button) ctrl).getStyle() & SWT.PUSH) == SWT.PUSH) return;
		}
		// this control is excluded from the navigation handling
		if (ctrl == form.excludedControl) return;
		// Return key traversal moves the focus to the next field
		if (ev.detail == SWT.TRAVERSE_RETURN)
		{
			// Some fields jump past their natural tab successor instead of tabbing, so their order
			// here defines the entry sequence.
			if (ctrl == form.toDayCombo)
			{
				form.odometerStartText.setFocus();
			}
			else if (ctrl == form.fuelAddedText)
			{
				form.fuelEndText.setFocus();
			}
			else if (ctrl == form.fuelConsumedText)
			{
				// Skips to the empty-count field when the transport-count field is not editable.
				if (form.transportCountText.getEditable()) form.transportCountText.setFocus();
				else form.emptyCountText.setFocus();
			}
			else ctrl.traverse(SWT.TRAVERSE_TAB_NEXT);
			// Clearing the flag stops the default Return handling after focus has been moved.
			ev.doit = false;
		}
	}
}
