/*
 * When a Text control gains focus, selects its characters from offset 0 to 10, so typing then
 * replaces the start of the content; losing focus does nothing.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.widgets.Text;

final class ScrollResetListener implements org.eclipse.swt.events.FocusListener {

    ScrollResetListener(DispatchDialog form) {
    }

    @Override
    public final void focusGained(org.eclipse.swt.events.FocusEvent event) {
        Text scrolledComposite = (Text)event.widget;
        scrolledComposite.setSelection(0, 10);
    }

    @Override
    public final void focusLost(org.eclipse.swt.events.FocusEvent e) {
    }
}
