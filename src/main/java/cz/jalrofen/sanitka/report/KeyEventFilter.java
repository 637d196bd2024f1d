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
    public final void a(TraverseEvent e)
    {
        Control control = detailDialog.selectionShell.bz().t();
        if (control instanceof Button) {
            Button button = (Button) control;
            if ((button.g() & 8) == 8)
                return;
        }
        // Enter mimo tlacitko presune fokus na dalsi prvek
        if (e.e == 4) {
            control.q(16);
            e.d = false;
        }
    }
}
