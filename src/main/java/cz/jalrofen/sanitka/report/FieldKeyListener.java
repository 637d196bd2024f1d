package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/* Enter přesune fokus na další pole; v poli adresáře navíc stiskne tlačítko &OK */
final class FieldKeyListener implements TraverseListener {
    private ConnectionDialog dialog;

    FieldKeyListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyTraversed(TraverseEvent event) {
        // Acts on the control that currently has focus, not the event source.
        Control field = dialog.shell.getDisplay().getFocusControl();
        if (field instanceof Button) {
            // A push button is left alone so its own traversal handling applies.
            if ((((Button)field).getStyle() & SWT.PUSH) == SWT.PUSH) {
                return;
            }
        }
        // On Enter, in the path field it first presses OK, then moves focus on and cancels default
        // processing.
        if (event.detail == SWT.TRAVERSE_RETURN) {
            if (field == dialog.pathField) {
                Event click = new Event();
                click.widget = dialog.okButton;
                dialog.okButton.notifyListeners(SWT.Selection, click);
            }
            if (!field.isDisposed()) field.traverse(SWT.TRAVERSE_TAB_NEXT);
            event.doit = false;
        }
    }
}
