/*
 * On focus gain, selects positions 0 to 10 in the Text so new keystrokes replace them; the event
 * widget must be a Text, or the cast throws.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

final class TableResizeListenerE implements FocusListener
{
	TableResizeListenerE(DispatchDialog parent)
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
