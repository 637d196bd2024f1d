/*
 * On each text change in toDateField, stores the field's date in FilterDialog.toDate.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class ToDateListener
    implements ModifyListener
{

    ToDateListener(FilterDialog filterdialog)
    {
        filter = filterdialog;
    }

    @Override
    public final void modifyText(ModifyEvent event)
    {
        filter.toDate = filter.toDateField.getDate();
    }

    private FilterDialog filter;
}
