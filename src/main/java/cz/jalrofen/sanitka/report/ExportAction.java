package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.MessageBox;
import cz.jalrofen.lib.ui.ProgressRunner;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Runs the export chosen by the four radio buttons: asks for a file, confirms overwriting, exports
 * and reports the count or the error.
 */
final class ExportAction implements SelectionListener
{

    @Override
    public final void widgetSelected(SelectionEvent arg0)
    {
        try
        {
            int i = 0;
            int j1 = 0;
            // time filter as HHmm, the whole day by default
            int k1 = 2400;
            GregorianCalendar gregoriancalendar;
            // The period defaults to the selected month: the first day at midnight up to the last
            // millisecond of that month; GregorianCalendar months are zero-based, hence month - 1.
            Date date = (gregoriancalendar = new GregorianCalendar(AppContext.year, AppContext.periodMonth - 1, 1)).getTime();
            // last millisecond of the selected month
            gregoriancalendar.add(2, 1);
            gregoriancalendar.add(14, -1);
            Date date1 = gregoriancalendar.getTime();
            org.eclipse.swt.widgets.FileDialog filedialog = new org.eclipse.swt.widgets.FileDialog(owner.shell, 8192);
            // Each radio button sets its own filter list; with none selected the dialog keeps its
            // default filters.
            if (patientsRadio.getSelection())
            {
                String as1[] = {
                    "*.txt", "*.csv"
                };
                filedialog.setFilterExtensions(as1);
                String as2[] = {
                    "Text CSV (*.txt)", "Text CSV (*.csv)"
                };
                filedialog.setFilterNames(as2);
            }
            if (patientsAltRadio.getSelection())
            {
                String as3[] = {
                    "*.txt", "*.csv"
                };
                filedialog.setFilterExtensions(as3);
                String as4[] = {
                    "Text CSV (*.txt)", "Text CSV (*.csv)"
                };
                filedialog.setFilterNames(as4);
            }
            if (addressesRadio.getSelection())
            {
                String as5[] = {
                    "*.csv"
                };
                filedialog.setFilterExtensions(as5);
                String as6[] = {
                    "Text CSV (*.csv)"
                };
                filedialog.setFilterNames(as6);
            }
            if (transportsRadio.getSelection())
            {
                String as7[] = {
                    "*.csv"
                };
                filedialog.setFilterExtensions(as7);
                String as8[] = {
                    "Text CSV (*.csv)"
                };
                filedialog.setFilterNames(as8);
            }
            // Builds the default file name from year and month, e.g. year 2007 and month 3 give
            // "0703", then "rc0703" for patients.
            String s = String.valueOf(AppContext.periodMonth);
            if (s.length() < 2)
                s = (new StringBuilder("0")).append(s).toString();
            String s2 = String.valueOf(AppContext.year % 100) + s;
            // A year ending in 00 to 09 yields only three digits, e.g. 2005 and month 11 give
            // "511", padded to "0511".
            if (s2.length() < 4)
                s2 = (new StringBuilder("0")).append(s2).toString();
            if (patientsRadio.getSelection())
                s2 = (new StringBuilder("rc")).append(s2).toString();
            if (patientsAltRadio.getSelection())
                s2 = (new StringBuilder("rcb")).append(s2).toString();
            if (addressesRadio.getSelection())
                s2 = "adresy_sanitka";
            if (transportsRadio.getSelection())
            {
                s2 = "doklady34";
                FilterDialog filterdialog;
                // Closing the filter dialog without OK leaves result at 0 and cancels the export.
                if ((filterdialog = new FilterDialog(owner.shell, date, date1)).open() == 0)
                    return;
                date = filterdialog.fromDate;
                date1 = filterdialog.toDate;
                j1 = filterdialog.fromTime;
                k1 = filterdialog.toTime;
            }
            filedialog.setFileName(s2);
            String s1;
            File file;
            // Only an existing file asks for confirmation; any answer but 64 aborts.
            if ((s1 = filedialog.open()) != null && (file = new File(s1)).exists())
            {
                String s3 = (new StringBuilder(String.valueOf(s1))).append("\n\n").append("Soubor již existuje. Chcete tento soubor přepsat?").toString();
                MessageBox messagebox;
                (messagebox = new MessageBox(owner.shell, 65733)).setText(AppInfo.getAppName());
                messagebox.setMessage(s3);
                if (messagebox.showMessageBox() != 64)
                    return;
            }
            // A cancelled file dialog returns null and nothing is exported.
            if (s1 == null)
                return;
            try
            {
                // Shading is always switched off in finally, even when an export throws.
                AppSupport.enableShading();
                if (patientsRadio.getSelection())
                    i = ExportDialog.exportPatients(owner, s1, false);
                if (patientsAltRadio.getSelection())
                    i = ExportDialog.exportPatients(owner, s1, true);
                if (addressesRadio.getSelection())
                {
                    ProgressRunner progressrunner;
                    (progressrunner = new ProgressRunner(owner.shell, "Probíhá export adres...")).runWithProgress(new PatientExportTask(this, s1, progressrunner));
                    // The address task fills the count itself through the options it is given.
                    i = progressrunner.options.progress;
                    AppInfo.handler.info((new StringBuilder(String.valueOf(i))).append(" addresses exported").toString());
                }
                if (transportsRadio.getSelection())
                {
                    ProgressRunner progressrunner1 = new ProgressRunner(owner.shell, "Probíhá export adres...");
                    progressrunner1.runWithProgress(new AddressExportTask(this, progressrunner1, s1, date, date1, j1, k1));
                    i = progressrunner1.options.progress;
                    AppInfo.handler.info((new StringBuilder(String.valueOf(i))).append(" transports exported").toString());
                }
            }
            finally
            {
                AppSupport.disableShading();
            }
            // A count of zero shows no success message.
            if (i > 0)
            {
                owner.shell.setVisible(false);
                org.eclipse.swt.widgets.MessageBox c;
                (c = new org.eclipse.swt.widgets.MessageBox(owner.shell, 65570)).setText(AppInfo.getAppName());
                if (patientsRadio.getSelection())
                    c.setMessage((new StringBuilder("Export dat byl úspěšný.\n\nPočet exportovaných pacientů: ")).append(i).toString());
                else
                if (patientsAltRadio.getSelection())
                    c.setMessage((new StringBuilder("Export dat byl úspěšný.\n\nPočet exportovaných pacientů: ")).append(i).toString());
                else
                if (addressesRadio.getSelection())
                    c.setMessage((new StringBuilder("Export dat byl úspěšný.\n\nPočet exportovaných adres: ")).append(i).toString());
                else
                    c.setMessage((new StringBuilder("Export dat byl úspěšný.\n\nPočet exportovaných dokladů: ")).append(i).toString());
                c.open();
            }
        }
        catch (Exception exception1)
        {
            // Any failure, including one from the file dialog or the filter dialog, is logged and
            // shown with its message.
            AppInfo.handler.error("Export error", exception1);
            String s4;
            org.eclipse.swt.widgets.MessageBox c1;
            (c1 = new org.eclipse.swt.widgets.MessageBox(owner.shell, 65569)).setText(AppInfo.getAppName());
            s4 = (new StringBuilder("Došlo k chybě při exportu dat:\n\n")).append(exception1.getMessage()).toString();
            c1.setMessage(s4);
            c1.open();
        }
        // The export dialog closes after both success and failure, but not on the early returns.
        owner.shell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent a)
    {
    }

    final ExportDialog owner;
    private org.eclipse.swt.widgets.Button patientsRadio;
    private org.eclipse.swt.widgets.Button patientsAltRadio;
    private org.eclipse.swt.widgets.Button addressesRadio;
    private org.eclipse.swt.widgets.Button transportsRadio;

    ExportAction(ExportDialog exportdialog, org.eclipse.swt.widgets.Button radiobutton, org.eclipse.swt.widgets.Button radiobutton1, org.eclipse.swt.widgets.Button radiobutton2, org.eclipse.swt.widgets.Button radiobutton3)
    {
        owner = exportdialog;
        patientsRadio = radiobutton;
        patientsAltRadio = radiobutton1;
        addressesRadio = radiobutton2;
        transportsRadio = radiobutton3;
    }
}
