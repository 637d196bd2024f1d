package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.m;
import org.eclipse.swt.c.n;

final class KeyShortcutListener implements n
{
	private VehicleLogWindow form;
	
	KeyShortcutListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void a(m e)
	{
		try
		{
			// Only unmodified key presses (no state mask) are handled.
			if (e.c == 0)
			{
				// PAGE_UP
				if (e.b == 16777221)
				{
					form.moveToPrevious();
					// Consuming the key stops the widget from also paging its own contents.
					e.d = false;
				}
			}
			if (e.c == 0)
			{
				// PAGE_DOWN
				if (e.b == 16777222)
				{
					form.moveToNext();
					e.d = false;
				}
			}
		}
		catch (Exception ex) {}
	}
	@Override
	public final void b(m e) { }
}
