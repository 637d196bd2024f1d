/*
 * Reads the focused control from the display rather than from the event, so it acts on whatever
 * holds focus when a traversal reaches it.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Listener of Return traversal on the focused control: moves the focus on,
 * from the transit path field it first fires the OK button.
 *
 */

final class FocusKeyListener implements TraverseListener {
    private SettingsDialog dialog;

    FocusKeyListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyTraversed(TraverseEvent event) {
        final Control focusControl = dialog.shell.getDisplay().getFocusControl();
        // A focused push button returns early with doit untouched, so Return is handled by that
        // button as usual.
        if (focusControl instanceof Button) {
            final Button buttonFocused = (Button) focusControl;
            if ((buttonFocused.getStyle() & SWT.PUSH) == SWT.PUSH) {
                return;
            }
        }
        // Other traversal kinds, such as Tab or Escape, pass through unchanged.
        if (event.detail == SWT.TRAVERSE_RETURN) {
            if (focusControl == dialog.transitPathCombo) {
                Event ev = new Event();
                ev.widget = dialog.okButton;
                // A disabled OK button is not fired, but focus still moves on below.
                if (dialog.okButton.isEnabled()) {
                    dialog.okButton.notifyListeners(SWT.Selection, ev);
                }
            }
            // The OK listeners may have closed the shell and disposed the control, which is why it
            // is checked before focus moves.
            if (!focusControl.isDisposed()) focusControl.traverse(SWT.TRAVERSE_TAB_NEXT);
            // Cancels SWT's own handling of this Return, since it was handled here.
            event.doit = false;
        }
    }
}
