package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;

import java.util.Date;

/**
 * Parses both time fields into HHmm numbers and closes the dialog.
 */
final class OkListener
    implements B
{

    OkListener(FilterDialog filterdialog)
    {
        filter = filterdialog;
    }

    @Override
    public final void a(A arg0)
    {
        try
        {
            // Times are stored as integers, e.g. 07:30 becomes 730.
            filter.fromTime = Integer.parseInt(ExportDialog.compactTimeFormat.format((Date)filter.fromTimeField.getValue()));
            filter.toTime = Integer.parseInt(ExportDialog.compactTimeFormat.format((Date)filter.toTimeField.getValue()));
            // Swapped times are put back in order rather than rejected.
            if (filter.fromTime > filter.toTime)
            {
                int i = filter.fromTime;
                filter.fromTime = filter.toTime;
                filter.toTime = i;
            }
            // The result stays 0 when parsing fails, yet the dialog still closes.
            filter.result = 1;
        }
        catch (Exception exception)
        {
            C c;
            (c = new C(filter.dialog, 65569)).b(AppInfo.getAppName());
            String s = (new StringBuilder("Došlo k chybě:\n\n")).append(exception.getMessage()).toString();
            c.a(s);
            c.b();
        }
        filter.dialog.bk();
    }

    @Override
    public final void b(A a1)
    {
    }

    private FilterDialog filter;
}
