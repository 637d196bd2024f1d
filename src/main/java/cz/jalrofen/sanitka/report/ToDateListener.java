package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

/**
 * Copies the to-date field into the dialog on every change.
 */
final class ToDateListener
    implements r
{

    ToDateListener(FilterDialog filterdialog)
    {
        filter = filterdialog;
    }

    @Override
    public final void a(q arg0)
    {
        filter.toDate = filter.toDateField.getDate();
    }

    private FilterDialog filter;
}
