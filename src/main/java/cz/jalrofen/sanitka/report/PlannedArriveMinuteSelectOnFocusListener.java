/*
 * Selects offsets 0 to 10 of the focused widget on focus gain, so new input replaces the old. The
 * widget must be a Text, since it is cast.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

final class PlannedArriveMinuteSelectOnFocusListener implements FocusListener {

	PlannedArriveMinuteSelectOnFocusListener(DispatchDialog form) {
	}

	public final void focusGained(FocusEvent event) {
		((Text) event.widget).setSelection(0, 10);
	}

	public final void focusLost(FocusEvent e) {
	}
}
