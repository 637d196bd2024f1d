package cz.jalrofen.sanitka.report;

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
     * Traversal is left alone when focus is on a Button with style bit 8 set. For detail 4 the
     * focus moves on, and doit is cleared so the default action does not also run.
     */
    @Override
    public final void keyTraversed(TraverseEvent e)
    {
        Control control = detailDialog.selectionShell.getDisplay().getFocusControl();
        if (control instanceof Button) {
            Button button = (Button) control;
            if ((button.getStyle() & 8) == 8)
                return;
        }
        // Enter mimo tlacitko presune fokus na dalsi prvek
        if (e.detail == 4) {
            control.traverse(16);
            e.doit = false;
        }
    }
}
