/*
 * Runs the address export as a progress task. It passes the owning ExportDialog, target path and
 * runner options to ExportDialog.runAddressExport. An exception is stored in the runner's failure
 * field instead of being thrown.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.ui.ProgressRunner;

final class PatientExportTask
    implements Runnable
{

    @Override
    public final void run()
    {
        try
        {
            // The exported count is left in the options by runAddressExport.
            ExportDialog.runAddressExport(exportAction.owner, filePath, progressDialog.options);
            return;
        }
        catch (Exception exception)
        {
            progressDialog.failure = exception;
        }
    }

    private String filePath;
    private ProgressRunner progressDialog;
    private ExportAction exportAction;

    /**
     * The path comes before the runner here, unlike AddressExportTask's constructor.
     */
    PatientExportTask(ExportAction exportaction, String s, ProgressRunner progressrunner)
    {
        exportAction = exportaction;
        filePath = s;
        progressDialog = progressrunner;
    }
}
