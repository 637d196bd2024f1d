package cz.jalrofen.sanitka.report;

import org.eclipse.swt.c.q;
import org.eclipse.swt.c.r;

/**
 * Copies the from-date field into the dialog on every change.
 */
final class FromDateListener
    implements r
{

    FromDateListener(FilterDialog filterdialog)
    {
        filter = filterdialog;
    }

    @Override
    public final void a(q arg0)
    {
        filter.fromDate = filter.fromDateField.getDate();
    }

    private FilterDialog filter;
}
