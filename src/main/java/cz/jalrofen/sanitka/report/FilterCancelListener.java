package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;

/**
 * Closes the filter dialog with result left at 0.
 */
final class FilterCancelListener
    implements B
{

    FilterCancelListener(FilterDialog filterdialog)
    {
        filter = filterdialog;
    }

    @Override
    public final void a(A arg0)
    {
        filter.dialog.bk();
    }

    @Override
    public final void b(A arg0)
    {
    }

    private FilterDialog filter;
}
