/*
 * Handles OK in FilterDialog. It formats both time fields with ExportDialog.compactTimeFormat,
 * parses them as integers, orders them and marks the dialog accepted. The dialog closes whether or
 * not this succeeds.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

import java.util.Date;

final class OkListener
    implements SelectionListener
{

    OkListener(FilterDialog filterdialog)
    {
        filter = filterdialog;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        try
        {
            // A failed cast or parse jumps to the error box, leaving result 0 so the export is
            // abandoned.
            filter.fromTime = Integer.parseInt(ExportDialog.compactTimeFormat.format((Date)filter.fromTimeField.getValue()));
            filter.toTime = Integer.parseInt(ExportDialog.compactTimeFormat.format((Date)filter.toTimeField.getValue()));
            // A reversed window is swapped, e.g. 1800 to 600 becomes 600 to 1800.
            if (filter.fromTime > filter.toTime)
            {
                int fromTime = filter.fromTime;
                filter.fromTime = filter.toTime;
                filter.toTime = fromTime;
            }
            // Set last, so any earlier failure leaves the dialog unaccepted.
            filter.result = 1;
        }
        catch (Exception exception)
        {
            MessageBox messageBox;
            (messageBox = new MessageBox(filter.dialog, 65569)).setText(AppInfo.getAppName());
            messageBox.setMessage((new StringBuilder("Došlo k chybě:\n\n")).append(exception.getMessage()).toString());
            messageBox.open();
        }
        filter.dialog.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }

    private FilterDialog filter;
}
