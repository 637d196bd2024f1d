/*
 * Saves DbImportDialog's protocol text to a file the user picks. A save dialog proposes the batch
 * file's canonical path with ".log" appended, under a *.log filter, and cancelling returns without
 * a message. The chosen file is overwritten with protocolBuffer's text, and any failure, including
 * the path lookup, is shown in a message box.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import java.io.File;
import java.io.FileOutputStream;

final class SaveLogListener implements org.eclipse.swt.events.SelectionListener
{
    private DbImportDialog dialog;

    SaveLogListener(DbImportDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent evt)
    {
    }
	
    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent evt)
    {
        try
        {
            // vyber target file name
            org.eclipse.swt.widgets.FileDialog objSaveDialog = new org.eclipse.swt.widgets.FileDialog(this.dialog.shell, 8192);
            // getCanonicalPath can throw IOException, which the outer catch reports.
            String strSuggested = this.dialog.batchFile.getCanonicalPath() + ".log";
            objSaveDialog.setFileName(strSuggested);
            String[] strFilter = 
            {
                "*.log"
            };
            objSaveDialog.setFilterExtensions(strFilter);
            String[] strFilterText = 
            {
                "Soubor logu (*.log)"
            };
            objSaveDialog.setFilterNames(strFilterText);
            String strOutputFile = objSaveDialog.open();
            if (strOutputFile == null)
            {
                // Cancel
                return;
            }

            // Declared outside the try so the finally block can close it; it stays null if opening
            // fails, which the null check covers.
            FileOutputStream objStream = null;
            try
            {
                // write the new contents
                objStream = new FileOutputStream
                (
                    new File(strOutputFile),
                    false /* append */
                );
                // getBytes() uses the platform default charset, so the file's encoding depends on
                // the machine.
                objStream.write(this.dialog.protocolBuffer.toString().getBytes());
                objStream.flush();
            }                            
            finally
            {
                if (objStream != null)
                {
                    objStream.close();
                }
            }
        }
        catch (java.lang.Exception ex)
        {
            org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(this.dialog.shell, 65569);
            box.setText(AppInfo.getAppName());
            box.setMessage
            (
                "Do\u0161lo k chyb\u011b:\n\n" +
                ex.getMessage()
            );
            box.open();
        }
    }
}
