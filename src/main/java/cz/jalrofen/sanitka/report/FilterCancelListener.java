/*
 * Closes FilterDialog's shell without changing result. open therefore returns 0, and ExportAction
 * returns before exporting transports.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class FilterCancelListener
    implements SelectionListener
{

    FilterCancelListener(FilterDialog filterDialog)
    {
        filter = filterDialog;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        filter.dialog.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }

    private FilterDialog filter;
}
