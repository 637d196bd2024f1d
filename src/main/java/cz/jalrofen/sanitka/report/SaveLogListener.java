package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import java.io.File;
import java.io.FileOutputStream;

final class SaveLogListener implements org.eclipse.swt.c.B
{
    private DbImportDialog dialog;

    SaveLogListener(DbImportDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void b(org.eclipse.swt.c.A evt)
    {
    }
	
    @Override
    public final void a(org.eclipse.swt.c.A evt)
    {
        try
        {
            // vyber target file name
            org.eclipse.swt.widgets.q objSaveDialog = new org.eclipse.swt.widgets.q(this.dialog.shell, 8192);
            // Suggests the batch file's full path with ".log" added, e.g. "a.csv" becomes
            // "a.csv.log".
            String strSuggested = this.dialog.batchFile.getCanonicalPath() + ".log";
            objSaveDialog.f = strSuggested;
            String[] strFilter = 
            {
                "*.log"
            };
            objSaveDialog.b = strFilter;
            String[] strFilterText = 
            {
                "Soubor logu (*.log)"
            };
            objSaveDialog.a = strFilterText;
            String strOutputFile = objSaveDialog.b();
            // Null means the user cancelled, so nothing is written.
            if (strOutputFile == null)
            {
                // Cancel
                return;
            }

            FileOutputStream objStream = null;
            try
            {
                // write the new contents
                objStream = new FileOutputStream
                (
                    new File(strOutputFile),
                    false /* append */
                );
                // Overwrites the file with the protocol buffer in the platform default encoding.
                objStream.write(this.dialog.protocolBuffer.toString().getBytes());
                objStream.flush();
            }                            
            finally
            {
                // The stream is closed even when writing fails; the outer catch then reports the
                // error.
                if (objStream != null)
                {
                    objStream.close();
                }
            }
        }
        catch (java.lang.Exception ex)
        {
            // Any failure, including path resolution, is shown in a message box instead of being
            // thrown.
            org.eclipse.swt.widgets.C box = new org.eclipse.swt.widgets.C(this.dialog.shell, 65569);
            box.b(AppInfo.getAppName());
            box.a
            (
                "Do\u0161lo k chyb\u011b:\n\n" +
                ex.getMessage()
            );
            box.b();
        }
    }
}
