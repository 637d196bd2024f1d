package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;

/**
 * Makes Enter move focus to the next control, except on push buttons, where Enter keeps its normal
 * action.
 */
final class TraverseListener implements G {

	private OpenDbDialog owner;
	
	TraverseListener(OpenDbDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(F e) {
		f focusControl = this.owner.shell.bz().t();
		// na tlacitku se Enter nechava bez zmeny
		if (focusControl instanceof a_2) {
			int mask = ((a_2)focusControl).g();
			// Style bit 8 marks a push button; if this check is removed, Enter could no longer
			// activate OK.
			if ((mask & 8) == 8) return;
		}
		
		// Enter presune fokus na dalsi prvek
		if (e.e == 4)
		{
			focusControl.q(16);
			// Stops the default handling, so the focus move stands in for it.
			e.d = false;
		}
	}
}
