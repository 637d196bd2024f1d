/*
 * Handles the export dialog's confirm button. The selected radio picks one of four exports:
 * patients, alternate patients, addresses or transports. It sets the save dialog's filters and
 * suggested name, and transports first ask FilterDialog for a date and time window. Once a path is
 * chosen and any overwrite is confirmed, it runs the export, directly via
 * ExportDialog.exportPatients or on a ProgressRunner with PatientExportTask or AddressExportTask,
 * then reports the count. The dialog closes after success, a zero count or an error, but stays
 * open when the user backs out of a step.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.MessageBox;
import cz.jalrofen.lib.ui.ProgressRunner;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

final class ExportAction implements SelectionListener
{

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        try
        {
            // Exported row count. It stays 0 unless an export branch sets it, and then no success
            // box is shown.
            int count = 0;
            int fromTime = 0;
            // time filter as HHmm, the whole day by default
            int toTime = 2400;
            GregorianCalendar calendar;
            // The period starts at midnight on the first day of AppContext.periodMonth. That month
            // is 1-based, so 1 is subtracted for GregorianCalendar's 0-based months.
            Date fromDate = (calendar = new GregorianCalendar(AppContext.year, AppContext.periodMonth - 1, 1)).getTime();
            // last millisecond of the selected month
            calendar.add(Calendar.MONTH, 1);
            // Going one month forward and then back 1 ms avoids computing the month length, so
            // short and long months both end correctly.
            calendar.add(Calendar.MILLISECOND, -1);
            Date toDate = calendar.getTime();
            org.eclipse.swt.widgets.FileDialog fileDialog = new org.eclipse.swt.widgets.FileDialog(owner.shell, 8192);
            // Both patient formats offer .txt and .csv. Addresses and transports offer only .csv.
            if (patientsRadio.getSelection())
            {
                String extensions[] = {
                    "*.txt", "*.csv"
                };
                fileDialog.setFilterExtensions(extensions);
                String filterNames[] = {
                    "Text CSV (*.txt)", "Text CSV (*.csv)"
                };
                fileDialog.setFilterNames(filterNames);
            }
            if (patientsAltRadio.getSelection())
            {
                String extensions[] = {
                    "*.txt", "*.csv"
                };
                fileDialog.setFilterExtensions(extensions);
                String filterNames[] = {
                    "Text CSV (*.txt)", "Text CSV (*.csv)"
                };
                fileDialog.setFilterNames(filterNames);
            }
            if (addressesRadio.getSelection())
            {
                String extensions[] = {
                    "*.csv"
                };
                fileDialog.setFilterExtensions(extensions);
                String filterNames[] = {
                    "Text CSV (*.csv)"
                };
                fileDialog.setFilterNames(filterNames);
            }
            if (transportsRadio.getSelection())
            {
                String extensions[] = {
                    "*.csv"
                };
                fileDialog.setFilterExtensions(extensions);
                String filterNames[] = {
                    "Text CSV (*.csv)"
                };
                fileDialog.setFilterNames(filterNames);
            }
            // The month is padded to two digits, e.g. 3 becomes "03".
            String monthText = String.valueOf(AppContext.periodMonth);
            if (monthText.length() < 2)
                monthText = (new StringBuilder("0")).append(monthText).toString();
            // Year within the century plus month: a year ending in 05 with month 3 gives "5" +
            // "03" = "503", padded below to "0503".
            String fileName = String.valueOf(AppContext.year % 100) + monthText;
            if (fileName.length() < 4)
                fileName = (new StringBuilder("0")).append(fileName).toString();
            // Patient exports prefix the period, e.g. "rc0503" or "rcb0503". Addresses and
            // transports overwrite the name with a fixed one.
            if (patientsRadio.getSelection())
                fileName = (new StringBuilder("rc")).append(fileName).toString();
            if (patientsAltRadio.getSelection())
                fileName = (new StringBuilder("rcb")).append(fileName).toString();
            if (addressesRadio.getSelection())
                fileName = "adresy_sanitka";
            if (transportsRadio.getSelection())
            {
                fileName = "doklady34";
                FilterDialog filterDialog;
                // The filter opens on the whole month. Leaving it without a successful OK (result
                // 0) returns here, which skips the close at the end, so the export dialog stays
                // open.
                if ((filterDialog = new FilterDialog(owner.shell, fromDate, toDate)).open() == 0)
                    return;
                // A successful OK replaces the month range and the 0–2400 window with the user's
                // values.
                fromDate = filterDialog.fromDate;
                toDate = filterDialog.toDate;
                fromTime = filterDialog.fromTime;
                toTime = filterDialog.toTime;
            }
            fileDialog.setFileName(fileName);
            String path;
            // Only an existing file asks for confirmation; any answer but Yes aborts.
            if ((path = fileDialog.open()) != null && new File(path).exists())
            {
                String question = (new StringBuilder(String.valueOf(path))).append("\n\n").append("Soubor již existuje. Chcete tento soubor přepsat?").toString();
                MessageBox messageBox;
                (messageBox = new MessageBox(owner.shell, 65733)).setText(AppInfo.getAppName());
                messageBox.setMessage(question);
                if (messageBox.showMessageBox() != SWT.YES)
                    return;
            }
            // A null path means the save dialog was cancelled. This return also leaves the export
            // dialog open.
            if (path == null)
                return;
            try
            {
                // Shading is turned off in the finally block, so it is undone even when an export
                // throws and before the error box appears.
                AppSupport.enableShading();
                if (patientsRadio.getSelection())
                    count = ExportDialog.exportPatients(owner, path, false);
                if (patientsAltRadio.getSelection())
                    count = ExportDialog.exportPatients(owner, path, true);
                if (addressesRadio.getSelection())
                {
                    ProgressRunner progressRunner;
                    (progressRunner = new ProgressRunner(owner.shell, "Probíhá export adres...")).runWithProgress(new PatientExportTask(this, path, progressRunner));
                    count = progressRunner.options.progress;
                    AppInfo.handler.info((new StringBuilder(String.valueOf(count))).append(" addresses exported").toString());
                }
                if (transportsRadio.getSelection())
                {
                    ProgressRunner progressRunner = new ProgressRunner(owner.shell, "Probíhá export adres...");
                    // Uses the dates and HHmm times chosen in FilterDialog.
                    progressRunner.runWithProgress(new AddressExportTask(this, progressRunner, path, fromDate, toDate, fromTime, toTime));
                    count = progressRunner.options.progress;
                    AppInfo.handler.info((new StringBuilder(String.valueOf(count))).append(" transports exported").toString());
                }
            }
            finally
            {
                AppSupport.disableShading();
            }
            // A zero count shows no message; the dialog simply closes below.
            if (count > 0)
            {
                // The export dialog is hidden before the result box opens and is closed after the
                // box is dismissed.
                owner.shell.setVisible(false);
                org.eclipse.swt.widgets.MessageBox infoBox;
                (infoBox = new org.eclipse.swt.widgets.MessageBox(owner.shell, 65570)).setText(AppInfo.getAppName());
                // The final else covers transports, the only remaining choice.
                if (patientsRadio.getSelection())
                    infoBox.setMessage((new StringBuilder("Export dat byl úspěšný.\n\nPočet exportovaných pacientů: ")).append(count).toString());
                else
                if (patientsAltRadio.getSelection())
                    infoBox.setMessage((new StringBuilder("Export dat byl úspěšný.\n\nPočet exportovaných pacientů: ")).append(count).toString());
                else
                if (addressesRadio.getSelection())
                    infoBox.setMessage((new StringBuilder("Export dat byl úspěšný.\n\nPočet exportovaných adres: ")).append(count).toString());
                else
                    infoBox.setMessage((new StringBuilder("Export dat byl úspěšný.\n\nPočet exportovaných dokladů: ")).append(count).toString());
                infoBox.open();
            }
        }
        catch (Exception e)
        {
            // Any exception from the steps above is logged and its message is shown. Control then
            // falls through to close the dialog.
            AppInfo.handler.error("Export error", e);
            String message;
            org.eclipse.swt.widgets.MessageBox errorBox;
            (errorBox = new org.eclipse.swt.widgets.MessageBox(owner.shell, 65569)).setText(AppInfo.getAppName());
            message = (new StringBuilder("Došlo k chybě při exportu dat:\n\n")).append(e.getMessage()).toString();
            errorBox.setMessage(message);
            errorBox.open();
        }
        // Reached after success, zero count or error; every early return skips it.
        owner.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }

    /**
     * The progress tasks reach the owning dialog through this field.
     */
    final ExportDialog owner;
    private org.eclipse.swt.widgets.Button patientsRadio;
    private org.eclipse.swt.widgets.Button patientsAltRadio;
    private org.eclipse.swt.widgets.Button addressesRadio;
    private org.eclipse.swt.widgets.Button transportsRadio;

    /**
     * The radio buttons are kept so their state can be read each time the action runs.
     */
    ExportAction(ExportDialog exportDialog, org.eclipse.swt.widgets.Button patientsRadio, org.eclipse.swt.widgets.Button patientsAltRadio, org.eclipse.swt.widgets.Button addressesRadio, org.eclipse.swt.widgets.Button transportsRadio)
    {
        owner = exportDialog;
        this.patientsRadio = patientsRadio;
        this.patientsAltRadio = patientsAltRadio;
        this.addressesRadio = addressesRadio;
        this.transportsRadio = transportsRadio;
    }
}
