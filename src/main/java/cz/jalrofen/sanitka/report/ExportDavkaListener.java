/*
 * Exports the batch selected in DavkaListDialog: it asks for a base directory, remembers it as
 * BatchPath, creates a subfolder named after the period and sequence, and then hands that folder
 * to exportDavka. For A: and B: paths, no subfolder is made and the chosen directory is used
 * directly.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.MessageBox;

import java.io.File;

final class ExportDavkaListener implements SelectionListener
{
    private DavkaListDialog owner;

    ExportDavkaListener(DavkaListDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void widgetSelected(SelectionEvent e)
    {
        int i;
        // Does nothing without a selection; the index also picks the entry, because table rows and
        // entries share their order.
        if ((i = owner.table.getSelectionIndex()) < 0)
            return;
        DavkaRecord obdobi = (DavkaRecord) owner.entries.get(i);

        owner.table.showItem(owner.table.getItem(i));

        if (obdobi == null)
            return;

        // ziskej zvoleny adresar
        DirectoryDialog dlg = new DirectoryDialog(owner.dialogShell, 0);
        // The last used directory, if any, becomes the dialog's starting path.
        String path = AppInfo.service.getString("BatchPath", null);
        try {
            if (path != null && path.length() > 0)
                dlg.setFilterPath(path);
        }
        catch (Exception ex) {}
        try {
            String message = "Vyberte adres\u00e1\u0159 pro ulo\u017een\u00ed d\u00e1vky:";
            dlg.setMessage(message);
            path = dlg.open();
        }
        catch (Exception ex) {}
        // A cancelled directory dialog returns null, and so does one that threw, since path was
        // overwritten only on success.
        if (path == null)
            return;

        // uloz vybrany adresar
        File base = new File(path);
        // Only an existing directory is saved as BatchPath; failures while saving settings are
        // ignored, so the export continues.
        if (base.isDirectory()) {
            AppInfo.service.setUserString("BatchPath", base.getAbsolutePath());
            try {
                AppInfo.service.save();
            } catch (Throwable ex) { /* chybu ignoruj */ }
        }
        // vytvor patricny podadresar - jestli to je disketa,
        // tak nic nevytvarej a pouzij vybrany adresar
        File target = null;
        String fld = base.toString().substring(0, 2).toUpperCase();
        if (fld.equals("A:") || fld.equals("B:"))
            target = base;
        else {
            try {
                AppSupport.enableShading();

                String year = "";
                // year becomes YYMM with two-digit zero-padded parts, e.g. a year ending in 07 and
                // month 4 give "0704".
                String month = String.valueOf(obdobi.year % 100);
                month = (month.length() < 2) ? '0' + month : month;
                year += month;

                month = String.valueOf(obdobi.month);
                year += (month.length() < 2) ? '0' + month : month;

                // vytvor jmeno hlavniho adresare
                month = String.valueOf(obdobi.month);
                String year2 = String.valueOf(obdobi.year % 100);
                month = (month.length() < 2) ? '0' + month : month;
                year2 = (year2.length() < 2) ? '0' + year2 : year2;
                // like is "MM/YY" (e.g. "04/07") and is used only in the error message.
                String like = month + '/' + year2;
                // Sequence 1 (or lower) gives P<YYMM>; a higher sequence gives O<YYMM>_<number-1>,
                // e.g. number 3 gives "O0704_2".
                String folder = 'P' + year;
                if (obdobi.number > 1)
                    folder = 'O' + year + '_' + (obdobi.number - 1);
                // stejnojmenne adresare nechci
                int i2 = 0;
                target = new File(base, folder);
                // mkdirs fails when the folder already exists, so the loop then tries folder.v1,
                // folder.v2, and so on. After .v1000 fails as well, the user is told and nothing
                // is exported.
                while (!target.mkdirs()) {
                    if (++i2 > 1000) {
                        MessageBox msgDlg = new MessageBox(owner.dialogShell, 65569);
                        msgDlg.setText(AppInfo.getAppName());
                        msgDlg.setMessage("Nelze vytvo\u0159it nov\u00fd podadres\u00e1\u0159 pro obdob\u00ed " + like + ".\n\n" +
                                         "Je nutn\u00e9 odstranit existuj\u00edc\u00ed podadres\u00e1\u0159e pro toto obdob\u00ed.");
                        msgDlg.open();
                        return;
                    }
                    target = new File(base, folder + ".v" + i2);
                }
            }
            catch (Exception ex) {
                MessageBox msgDlg = new MessageBox(owner.dialogShell, 65569);
                msgDlg.setText(AppInfo.getAppName());
                msgDlg.setMessage("Do\u0161lo k chyb\u011b p\u0159i vytv\u00e1\u0159en\u00ed podadres\u00e1\u0159e pro d\u00e1vku:\n\n" + ex.getMessage());
                msgDlg.open();
                return;
            }
            finally {
                AppSupport.disableShading();
            }
        }

        // target is either the floppy root or the freshly created subfolder; every error path
        // before this point returns early.
        owner.exportDavka(target, obdobi.year, obdobi.month, obdobi.number);
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {}
}
