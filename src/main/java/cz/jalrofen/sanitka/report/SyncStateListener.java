package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.s;
import org.eclipse.swt.c.t;

/**
 * Copies the table's current index into selectedIndex so later handlers compare against it.
 */
final class SyncStateListener implements t
{
	private DispatchDialog owner;
	
	SyncStateListener(DispatchDialog parent)
	{
		owner = parent;
	}
	
	@Override
	public final void a(s event)
	{
		owner.selectedIndex = owner.surnameTable.f();
	}
	
	@Override
	public final void b(s event)
	{
		// do nothing
	}
}
