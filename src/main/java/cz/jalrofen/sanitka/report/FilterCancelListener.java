package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Closes the filter dialog with result left at 0.
 */
final class FilterCancelListener
    implements SelectionListener
{

    FilterCancelListener(FilterDialog filterdialog)
    {
        filter = filterdialog;
    }

    @Override
    public final void widgetSelected(SelectionEvent arg0)
    {
        filter.dialog.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent arg0)
    {
    }

    private FilterDialog filter;
}
