/*
 * On each edit of AddressImport's patientTree text, saves the text as the "QrPath" user setting
 * and refills the file list from that path.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class QrPathListener
    implements ModifyListener
{

    QrPathListener(AddressImport addressimport)
    {
        options = addressimport;
    }

    @Override
    public final void modifyText(ModifyEvent event)
    {
        // Any exception is dropped silently; once one step fails, the later steps are skipped.
        try
        {
            String path = options.patientTree.getText();
            AppInfo.service.setUserString("QrPath", path);
            AppInfo.service.save();
            options.fillFileList(path);
        }
        catch (Exception exception) { }
    }

    private AddressImport options;
}
