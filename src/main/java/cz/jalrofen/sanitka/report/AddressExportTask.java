/*
 * Runs the transport export as a progress task. run passes ExportDialog.runTransportExport the
 * owning dialog, path, date range and time range, and stores the returned count in the runner's
 * options.progress, where ExportAction reads it. An exception goes into the runner's failure field
 * instead of propagating.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.ProgressRunner;

import java.util.Date;

final class AddressExportTask
    implements Runnable
{

    @Override
    public final void run()
    {
        try
        {
            progressDialog.options.progress = ExportDialog.runTransportExport(exportAction.owner, filePath, 1, fromDate, toDate, fromTime, toTime, progressDialog.options);
            return;
        }
        catch (Exception exception)
        {
            progressDialog.failure = exception;
        }
    }

    private ProgressRunner progressDialog;
    private String filePath;
    private Date fromDate;
    private Date toDate;
    private int fromTime;
    private int toTime;
    private ExportAction exportAction;

    /**
     * Values are stored as given. i1 and j1 are the HHmm times from FilterDialog, 0 and 2400
     * unless the user changed them.
     */
    AddressExportTask(ExportAction exportaction, ProgressRunner progressrunner, String s, Date date, Date date1, int i1, int j1)
    {
        exportAction = exportaction;
        progressDialog = progressrunner;
        filePath = s;
        fromDate = date;
        toDate = date1;
        fromTime = i1;
        toTime = j1;
    }
}
