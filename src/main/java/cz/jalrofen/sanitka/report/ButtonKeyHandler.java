/*
 * Handles Return in the workplace edit dialog so it moves focus to the next control instead of
 * closing the shell. On the specialty combo it instead fires the OK button's selection listeners
 * when that button is enabled. A focused push button is left alone, so Return still activates it.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

final class ButtonKeyHandler implements TraverseListener {

    private CompanyWorkplaceEditDialog dialog;

    ButtonKeyHandler(CompanyWorkplaceEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyTraversed(TraverseEvent e) {
        Control focus = dialog.shell.getDisplay().getFocusControl();
        if (focus instanceof Button && (((Button) focus).getStyle() & SWT.PUSH) == SWT.PUSH) {
            return;
        }
        if (e.detail == SWT.TRAVERSE_RETURN) {
            // Setting doit to false stops SWT from also carrying out the Return traversal itself,
            // which would activate the shell's default button.
            e.doit = false;
            // OK is fired by notifying its Selection listeners directly. While OK is disabled
            // because the ICP field is empty, Return on the combo falls through to ordinary tab
            // traversal.
            if (focus == dialog.specialtyCombo && dialog.okButton.isEnabled()) {
                Event selectionEvent = new Event();
                selectionEvent.widget = dialog.okButton;
                dialog.okButton.notifyListeners(SWT.Selection, selectionEvent);
            } else {
                focus.traverse(SWT.TRAVERSE_TAB_NEXT);
            }
        }
    }
}
