/*
 * When the Text gains focus, selects characters 0 to 10 so typing overwrites them; the event
 * widget must be a Text, or the cast throws.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

final class TableResizeListenerA implements FocusListener
{
	TableResizeListenerA(DispatchDialog parent)
	{
		// empty
	}
	
	@Override
	public final void focusGained(FocusEvent event)
	{
		((Text) event.widget).setSelection(0, 10);
	}
	
	@Override
	public final void focusLost(FocusEvent e)
	{
		// do nothing
	}
}
