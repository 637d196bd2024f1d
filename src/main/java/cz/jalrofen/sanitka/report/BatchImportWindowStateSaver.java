/*
 * Saves the DbImportDialog shell's last size and maximized flag into the user settings on every
 * resize event. Moves are ignored.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

final class BatchImportWindowStateSaver implements org.eclipse.swt.events.ControlListener
{
    private DbImportDialog dialog;

    BatchImportWindowStateSaver(DbImportDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void controlResized(org.eclipse.swt.events.ControlEvent e)
    {
        // uložit posledně použitou velikost okna do nastavení
        org.eclipse.swt.graphics.Point objWindowSize = this.dialog.shell.getSize();
        boolean isMaximized = this.dialog.shell.getMaximized();
        // The size is saved only when the window is not maximized, so BatchSize_X and BatchSize_Y
        // keep the last normal size and are not overwritten with the maximized dimensions.
        if (isMaximized == false)
        {
            AppInfo.service.setUserInt("BatchSize_X", objWindowSize.x);
            AppInfo.service.setUserInt("BatchSize_Y", objWindowSize.y);
        }
        // The flag is written on every resize as "1" or "0", whatever happened to the size keys.
        AppInfo.service.setUserString("BatchMaximized", isMaximized ? "1" : "0");
    }

    @Override
    public final void controlMoved(org.eclipse.swt.events.ControlEvent e)
    {
        // nic k dělání
    }
}
