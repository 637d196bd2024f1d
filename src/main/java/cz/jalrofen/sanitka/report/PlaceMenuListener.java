package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.POINT;
import org.eclipse.swt.widgets.a_2;

final class PlaceMenuListener implements B
{
	final DispatchDialog owner;
	
	PlaceMenuListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void a(A event)
	{
		a_2 aw = (a_2) event.g;
		// The menu is built once, on first press, and reused after that.
		org.eclipse.swt.widgets.A m = aw.aD();
		
		if (m == null)
		{
			m = new org.eclipse.swt.widgets.A(owner.dialogShell, 8);

			org.eclipse.swt.widgets.B cascade = new org.eclipse.swt.widgets.B(m, 8);
			
			cascade.a("dom\u016f");
			cascade.a(new PlaceMenuItemListener(this));

			cascade = new org.eclipse.swt.widgets.B(m, 8);
			cascade.a("do zdravotnick\u00e9ho za\u0159\u00edzen\u00ed");
			cascade.a(new FacilityMenuItemListener(this));

			cascade = new org.eclipse.swt.widgets.B(m, 8);
			cascade.a("ostatn\u00ed");
			cascade.a(new OtherPlaceMenuItemListener(this));
			
			aw.a(m);
		}
		
		// pops the menu up below the button
		POINT pt = new POINT();
		
		pt.x = 0;
		pt.y = AppContext.getPopupOffset();
		OS.ClientToScreen(aw.K, pt);
		m.a(pt.x, pt.y);
		m.a(true);
	}
	
	@Override
	public final void b(A event)
	{
		// do nothing
	}
}
