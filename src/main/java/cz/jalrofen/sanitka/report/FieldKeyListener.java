package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/* Enter přesune fokus na další pole; v poli adresáře navíc stiskne tlačítko &OK */
final class FieldKeyListener implements TraverseListener {
    private ConnectionDialog dialog;

    FieldKeyListener(ConnectionDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public final void keyTraversed(TraverseEvent ke) {
        // Acts on the control that currently has focus, not the event source.
        Control field = dialog.shell.getDisplay().getFocusControl();
        if (field instanceof Button) {
            int buttonStyle = ((Button)field).getStyle();
            // Button style bit 8 is left alone so its own traversal handling applies.
            if ((buttonStyle & 8) == 8) {
                return;
            }
        }
        // Traverse detail 4 is Enter; in the path field it first presses OK, then moves focus on
        // and cancels default processing.
        if (ke.detail == 4) {
            if (field == dialog.pathField) {
                Event click = new Event();
                click.widget = dialog.okButton;
                dialog.okButton.notifyListeners(13, click);
            }
            if (!field.isDisposed()) field.traverse(16);
            ke.doit = false;
        }
    }
}
