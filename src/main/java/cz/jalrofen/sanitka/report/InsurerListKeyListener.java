/*
 * Makes Enter move focus to the next control in the insurer dialog, the way Tab does, except when
 * a push button has focus.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

final class InsurerListKeyListener implements TraverseListener
{
	private InsurerListDialog dialog;

	InsurerListKeyListener(InsurerListDialog dialog)
	{
		this.dialog = dialog;
	}

	public void keyTraversed(TraverseEvent event)
	{
		Control focusControl = this.dialog.dialogShell.getDisplay().getFocusControl();
		if(focusControl instanceof Button)
		{
			final Button button = (Button)focusControl;
			// Returning without changing doit lets Enter activate the push button as usual.
			if((button.getStyle() & SWT.PUSH) == SWT.PUSH)
			{
				// push buttons handle Enter themselves
				return;
			}
		}

		if(event.detail == SWT.TRAVERSE_RETURN)
		{
			focusControl.traverse(SWT.TRAVERSE_TAB_NEXT);
			// Cancelling doit stops the default Enter handling after focus has moved.
			event.doit = false;
		}
	}
}
