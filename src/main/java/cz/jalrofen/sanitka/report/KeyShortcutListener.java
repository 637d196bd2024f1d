/*
 * Maps unmodified PAGE_UP and PAGE_DOWN presses to moveToPrevious and moveToNext on the vehicle
 * log window and cancels the key's default action.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

final class KeyShortcutListener implements KeyListener
{
	private VehicleLogWindow form;
	
	KeyShortcutListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void keyPressed(KeyEvent e)
	{
		try
		{
			// Any held modifier (nonzero stateMask) leaves the key to the widget.
			if (e.stateMask == 0)
			{
				// PAGE_UP
				if (e.keyCode == 16777221)
				{
					form.moveToPrevious();
					e.doit = false;
				}
			}
			if (e.stateMask == 0)
			{
				// PAGE_DOWN
				if (e.keyCode == 16777222)
				{
					form.moveToNext();
					e.doit = false;
				}
			}
		}
		catch (Exception ex) {}
	}
	@Override
	public final void keyReleased(KeyEvent e) { }
}
