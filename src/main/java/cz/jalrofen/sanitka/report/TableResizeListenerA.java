package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.h;
import org.eclipse.swt.c.i;
import org.eclipse.swt.widgets.S;

/**
 * Each resize event calls av(0, 10) on the source widget; other handlers do nothing.
 */
final class TableResizeListenerA implements i
{
	TableResizeListenerA(DispatchDialog parent)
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
