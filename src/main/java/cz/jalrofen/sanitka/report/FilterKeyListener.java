package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.F;
import org.eclipse.swt.c.G;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;

/**
 * Handles keys for the filter dialog.
 */
final class FilterKeyListener
    implements G
{

    FilterKeyListener(FilterDialog filterdialog)
    {
        filter = filterdialog;
    }

    // Enter on anything but a push button moves the focus to the next control
    @Override
    public final void a(F event)
    {
        f focused;
        // Push buttons (style 8) keep their normal Enter behaviour.
        if ((focused = filter.dialog.bz().t()) instanceof a_2 && (((a_2) focused).g() & 8) == 8)
            return;
        // The event is cancelled so Enter does not also trigger the default button.
        if (event.e == 4)
        {
            focused.q(16);
            event.d = false;
        }
    }

    private FilterDialog filter;
}
