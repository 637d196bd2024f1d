package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

final class KeyEventFilter implements TraverseListener
{
    private ClaimWindow detailDialog;

    KeyEventFilter(ClaimWindow detailDialog)
    {
        this.detailDialog = detailDialog;
    }

    /**
     * Traversal is left alone when focus is on a push button. For the Return traversal the
     * focus moves on, and doit is cleared so the default action does not also run.
     */
    @Override
    public final void keyTraversed(TraverseEvent e)
    {
        Control control = detailDialog.selectionShell.getDisplay().getFocusControl();
        if (control instanceof Button) {
            Button button = (Button) control;
            if ((button.getStyle() & SWT.PUSH) == SWT.PUSH)
                return;
        }
        // Enter mimo tlacitko presune fokus na dalsi prvek
        if (e.detail == SWT.TRAVERSE_RETURN) {
            control.traverse(SWT.TRAVERSE_TAB_NEXT);
            e.doit = false;
        }
    }
}
