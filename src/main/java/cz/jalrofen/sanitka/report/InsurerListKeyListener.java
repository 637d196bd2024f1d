package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;

/**
 * Key listener that turns Enter on a non-push control into a traversal to the next control.
 */
final class InsurerListKeyListener implements G
{
	private InsurerListDialog dialog;

	InsurerListKeyListener(InsurerListDialog dialog)
	{
		this.dialog = dialog;
	}

	public void a(F event)
	{
		f focusControl = this.dialog.dialogShell.bz().t();
		if(focusControl instanceof a_2)
		{
			final a_2 button = (a_2)focusControl;
			// Push buttons handle Enter themselves, so they are left alone.
			if((button.g() & 8) == 8)
			{
				// push buttons handle Enter themselves
				return;
			}
		}

		if(event.e == 4)
		{
			focusControl.q(16);
			// Cancels the key so Enter does not also reach the focused control.
			event.d = false;
		}
	}
}
