package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.h;
import org.eclipse.swt.c.i;
import org.eclipse.swt.widgets.S;

/**
 * Same handler as TableResizeListenerA, calling av(0, 10) on each resize event.
 */
final class TableResizeListenerB implements i
{
	TableResizeListenerB(DispatchDialog parent)
	{
		// empty
	}
	
	@Override
	public final void a(h event)
	{
		((S) event.g).av(0, 10);
	}
	
	@Override
	public final void a()
	{
		// do nothing
	}
}
