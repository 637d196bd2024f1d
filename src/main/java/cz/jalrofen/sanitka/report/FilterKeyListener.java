package cz.jalrofen.sanitka.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Handles keys for the filter dialog.
 */
final class FilterKeyListener
    implements TraverseListener
{

    FilterKeyListener(FilterDialog filterDialog)
    {
        filter = filterDialog;
    }

    // Enter on anything but a push button moves the focus to the next control
    @Override
    public final void keyTraversed(TraverseEvent event)
    {
        Control focused;
        // Push buttons keep their normal Enter behaviour.
        if ((focused = filter.dialog.getDisplay().getFocusControl()) instanceof Button && (((Button) focused).getStyle() & SWT.PUSH) == SWT.PUSH)
            return;
        // The event is cancelled so Enter does not also trigger the default button.
        if (event.detail == SWT.TRAVERSE_RETURN)
        {
            focused.traverse(SWT.TRAVERSE_TAB_NEXT);
            event.doit = false;
        }
    }

    private FilterDialog filter;
}
