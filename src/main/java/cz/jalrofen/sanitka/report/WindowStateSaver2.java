package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

/**
 * Called when the batch window closes; stores its size only when it is not maximized, so the saved
 * size stays the restored one.
 */
final class WindowStateSaver2 implements org.eclipse.swt.c.c
{
    private DbImportDialog dialog;

    WindowStateSaver2(DbImportDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void a()
    {
        // uložit posledně použitou velikost okna do nastavení
        org.eclipse.swt.d.t objWindowSize = this.dialog.shell.aI();
        boolean isMaximized = this.dialog.shell.G();
        if (isMaximized == false)
        {
            AppInfo.service.setInt("BatchSize_X", objWindowSize.a);
            AppInfo.service.setInt("BatchSize_Y", objWindowSize.b);
        }
        // The maximized flag is saved every time as "1" or "0".
        AppInfo.service.setString("BatchMaximized", isMaximized ? "1" : "0");
    }

    @Override
    public final void b()
    {
        // nic k dělání
    }
}
