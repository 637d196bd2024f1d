/*
 * On each text change in fromDateField, stores the field's date in FilterDialog.fromDate.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class FromDateListener
    implements ModifyListener
{

    FromDateListener(FilterDialog filterDialog)
    {
        filter = filterDialog;
    }

    @Override
    public final void modifyText(ModifyEvent event)
    {
        filter.fromDate = filter.fromDateField.getDate();
    }

    private FilterDialog filter;
}
