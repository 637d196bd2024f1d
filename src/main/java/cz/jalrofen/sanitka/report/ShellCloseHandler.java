package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.c.c;
import org.eclipse.swt.d.t;

/**
 * On close, stores the window size when not maximized, and the maximized flag as "1" or "0".
 */
final class ShellCloseHandler implements c {
    private VehicleLogWindow model;
    
    ShellCloseHandler(final VehicleLogWindow model) {
        this.model = model;
    }
    
    @Override
    public final void a() {
        final t size = this.model.shell.aI();
        final boolean maximized = this.model.shell.G();
        // The size is skipped while maximized so that the restored window size is preserved.
        if (!maximized) {
            AppInfo.service.setInt("StazkaShellSize_X", size.a);
            AppInfo.service.setInt("StazkaShellSize_Y", size.b);
        }
        AppInfo.service.setString("StazkaShellMaximized", maximized ? "1" : "0");
    }
    
    @Override
    public final void b() {
    }
}
